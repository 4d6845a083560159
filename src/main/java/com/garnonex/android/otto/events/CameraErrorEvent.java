package com.garnonex.android.otto.events;

/**
 * Bus event with no data; subscribers react to its type alone.
 */
public class CameraErrorEvent {
    public CameraErrorEvent() {

    }//end constructor

}//end class
