/*
 * Describes a delayed job: its map-key id, a Runnable, and a delay in milliseconds.
 */
package com.garnonex.android.helper.Timing;

public interface TimedTask {
    Integer getTaskId();
    Runnable getTask();
    long getDelay();
}
