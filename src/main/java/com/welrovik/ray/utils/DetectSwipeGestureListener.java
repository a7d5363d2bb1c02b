/*
 * Gesture listener that classifies a fling by its travel between the down and up events and logs
 * its direction, and logs single and double taps; every handler returns true, consuming the event.
 */
package com.welrovik.ray.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class DetectSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static final String TAG = "DSwipeGestureList";
    private static final int MIN_SWIPE_DISTANCE_X = 30;
    private static final int MIN_SWIPE_DISTANCE_Y = 30;

    private static final int MAX_SWIPE_DISTANCE_X = 100;
    private static final int MAX_SWIPE_DISTANCE_Y = 100;

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {

        // Start minus end, so a positive X means the finger moved left and a positive Y means it
        // moved up.
        float distanceX = motionEvent.getX() - motionEvent1.getX();
        float distanceY = motionEvent.getY() - motionEvent1.getY();

        float absoluteDistanceX = Math.abs(distanceX);
        float absoluteDistanceY = Math.abs(distanceY);

        // Only travel between 30 and 100 pixels inclusive counts, and each axis is checked on its
        // own, so a fling from (200, 300) to (150, 260) gives distances 50 and 40 and logs both
        // left and up.
        if( absoluteDistanceX >= MIN_SWIPE_DISTANCE_X &&
        absoluteDistanceX <= MAX_SWIPE_DISTANCE_X) {
            if(distanceX > 0)
                Log.d(TAG, "Swipe to left");
            else
                Log.d(TAG, "Swipe to right");
        }

        if(absoluteDistanceY >= MIN_SWIPE_DISTANCE_Y &&
        absoluteDistanceY <= MAX_SWIPE_DISTANCE_Y) {
            if(distanceY > 0)
                Log.d(TAG, "Swipe to up");
            else
                Log.d(TAG, "Swipe to down");
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Log.d(TAG, "Single tap occurred.");
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        Log.d(TAG, "Double tap occurred.");
        return true;
    }
}
