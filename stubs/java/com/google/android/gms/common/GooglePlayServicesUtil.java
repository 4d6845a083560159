// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (the stand-ins play the part of Play services, so it is always available).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, whereas the real check inspects the device's Play services.
        return ConnectionResult.SUCCESS;
    }
}
