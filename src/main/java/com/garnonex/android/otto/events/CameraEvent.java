package com.garnonex.android.otto.events;

/**
 * Carries the QR text together with its request code; both are fixed at construction.
 */
public class CameraEvent {
    //Region Atributes
    private int requestCode;

    private String qrText;

    //EndRegion Atributes

    //Region Constructor
    public CameraEvent(int requestCode, String qrText) {
        this.requestCode = requestCode;

        this.qrText = qrText;
    }//end constructor

    //EndRegion Constructor

    //Region Public Methods
    public int getRequestCode() {
        return requestCode;
    }

    public String getQrText() {
        return qrText;
    }

    //EndRegion Public Methods
}//end class
