/*
 * Passes every touch event to a GestureDetector whose inner listener turns single taps into onTap
 * and mostly vertical flings into onSwipeTop or onSwipeBottom. These three methods stay empty
 * until a subclass overrides them. Flings that are horizontal, short or slow are reported as
 * unhandled and trigger nothing.
 */
package com.garnonex.android.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports vertical flings and single taps. The touched view still receives
 * every event itself, so a scroll view keeps scrolling and a clickable view keeps clicking.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * The distance is compared in pixels and the velocity in pixels per second, as GestureDetector
     * reports them.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here even for views that would not
        // take the down event; the view's own handling is run here instead of after this call.
        v.onTouchEvent(event);
        return true;
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onTap() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The down event is missing when a child took it and this view only got the rest.
            float distanceY = e1 != null ? e2.getY() - e1.getY() : velocityY;
            // A fling counts only when its vertical speed beats its horizontal speed, exceeds 100,
            // and moves more than 100 px in the same direction as the speed. For example,
            // velocityY -800 and velocityX 200 with a 150 px upward drag (distanceY -150) gives
            // onSwipeTop.
            if (Math.abs(velocityY) > Math.abs(velocityX) && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD
                    && Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && distanceY * velocityY > 0) {
                if (velocityY > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
