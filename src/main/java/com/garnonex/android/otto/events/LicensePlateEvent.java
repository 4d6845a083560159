/*
 * Event wrapping one MatriculasResponse. The constructor sets it, getLicensePlate reads it and
 * setLicensePlate replaces it on the same object.
 */
package com.garnonex.android.otto.events;

import api.wrappers.user.MatriculasResponse;

public class LicensePlateEvent {
    private MatriculasResponse matriculasResponse;

    public LicensePlateEvent(MatriculasResponse matriculasResponse) {
        this.matriculasResponse = matriculasResponse;
    }

    public MatriculasResponse getLicensePlate() {
        return matriculasResponse;
    }

    public void setLicensePlate(MatriculasResponse matriculasResponse) {
        this.matriculasResponse = matriculasResponse;
    }
}//end class
