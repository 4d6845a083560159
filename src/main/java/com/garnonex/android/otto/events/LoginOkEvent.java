package com.garnonex.android.otto.events;

/**
 * Tells subscribers where the login came from; the two flags are independent and fixed at
 * construction, so both may be true.
 */
public class LoginOkEvent {

    private boolean isFromLogin;
    private boolean isFromMenu;

    //Region Constructor

    /**
     * @param isFromLogin Es desde Login
     * @param isFromMenu  Es desde Menu
     */
    public LoginOkEvent(boolean isFromLogin, boolean isFromMenu) {
        this.isFromLogin = isFromLogin;

        this.isFromMenu = isFromMenu;
    }//end constructor

    //EndRegion Constructor

    //Region Public Methods

    /**
     * @return boolean
     */
    public boolean isFromLogin() {
        return isFromLogin;
    }

    public boolean isFromMenu() {
        return isFromMenu;
    }
    //EndRegion Public Methods
}//end class
