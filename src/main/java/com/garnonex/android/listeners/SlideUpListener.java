/*
 * Argument-free callbacks around sliding up and down, including an after-slide-down step.
 */
package com.garnonex.android.listeners;

public interface SlideUpListener {
    void onSlideUp();
    void onSlideDown();
    void onAfterSlideDown();
}
