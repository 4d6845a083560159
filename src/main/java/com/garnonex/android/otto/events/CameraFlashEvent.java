package com.garnonex.android.otto.events;

/**
 * Immutable flash command: true turns the flash on, false turns it off.
 */
public class CameraFlashEvent {
    //Region Atributes
    private boolean turnOn;
    //EndRegion Atributes

    //Region Constructor
    public CameraFlashEvent(boolean turnOn) {
        this.turnOn = turnOn;
    }//end constructor

    //EndRegion Constructor

    //Region Public Methods
    /**
     * @return the turnOn
     */
    public boolean isTurnOn() {
        return turnOn;
    }
}
