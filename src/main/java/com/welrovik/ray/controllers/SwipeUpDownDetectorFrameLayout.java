/*
 * Frame layout that reports vertical flings to a VerticalSwipeListener while its children still
 * receive their touches. Single-pointer events are copied to a GestureDetector from
 * onInterceptTouchEvent without intercepting them. Events that reach the layout's own onTouchEvent
 * are all fed in. The fling callback then picks up or down from the vertical distance.
 */
package com.welrovik.ray.controllers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovik.ray.controllers.interfaces.VerticalSwipeListener;

public class SwipeUpDownDetectorFrameLayout extends FrameLayout {


    private static final String TAG = "RunTopController";
    /**
     * Smallest vertical travel, in pixels as MotionEvent reports them, that counts as a swipe.
     */
    private static final int MIN_SWIPE_DISTANCE_Y = 100;


    private VerticalSwipeListener mVerticalSwipeListener;
    private final GestureDetector mDetector;

    public SwipeUpDownDetectorFrameLayout(@NonNull Context context) {
        super(context);
        mDetector = new GestureDetector(context, new TopGestureListener());
    }

    public SwipeUpDownDetectorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new TopGestureListener());
    }

    public void setVerticalSwipeListener(VerticalSwipeListener verticalSwipeListener) {
        this.mVerticalSwipeListener = verticalSwipeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onInterceptTouchEvent!" + ev.getPointerCount());

        if (ev.getPointerCount() == 1) {
            mDetector.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onTouchEvent!");
        mDetector.onTouchEvent(ev);
        return true;
    }

    class TopGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float swipeVerticalDistance = (e1.getY() - e2.getY());
            if (Math.abs(swipeVerticalDistance) < MIN_SWIPE_DISTANCE_Y) {
                return true;
            }
            if (mVerticalSwipeListener == null) {
                return true;
            }
            if (swipeVerticalDistance > 0) {
                Log.i(TAG, "Swipe up");
                mVerticalSwipeListener.swipeToUp();
            } else {
                Log.i(TAG, "Swipe down");
                mVerticalSwipeListener.swipeToDown();
            }
            return true;

        }
    }
}
