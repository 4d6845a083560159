/*
 * Empty event posted by ParkingScanTimeoutTask when its delay runs out.
 */
package com.garnonex.android.otto.events;

public class ParkingScanTimeoutEvent {
    public ParkingScanTimeoutEvent() {

    }
}//end class
