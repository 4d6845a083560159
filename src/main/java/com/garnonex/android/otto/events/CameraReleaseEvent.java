package com.garnonex.android.otto.events;

/**
 * Bus event with no data; subscribers react to its type alone.
 */
public class CameraReleaseEvent {
    public CameraReleaseEvent() {

    }//end constructor

}//end class
