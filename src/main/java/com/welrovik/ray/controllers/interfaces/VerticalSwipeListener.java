/*
 * Up and down swipe callbacks fired by SwipeUpDownDetectorFrameLayout.
 */
package com.welrovik.ray.controllers.interfaces;

public interface VerticalSwipeListener {

    void swipeToUp();
    void swipeToDown();
}
