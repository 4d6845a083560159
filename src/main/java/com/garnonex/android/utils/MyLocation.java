/*
 * getLocation stores the callback, registers one shared listener with each enabled provider on the
 * main looper, and schedules the timeout on a main-thread Handler. Whichever comes first, a live
 * fix or the timeout, goes through report. The reported flag lets only that first result through,
 * and report cancels the other source before calling back. reported is never reset, so one
 * instance serves a single lookup.
 */
package com.garnonex.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One-off position lookup. It listens to the GPS and network providers that are on and reports
 * the first fix; if none comes within the timeout it reports the newest last known position of
 * those providers, or null. The result is reported once, on the main thread.
 */
public class MyLocation {

    /**
     * Milliseconds: 20 s of waiting before falling back to the last known positions.
     */
    private static final long TIMEOUT = 20000;

    private LocationManager locationManager;
    private LocationResult locationResult;
    private Handler handler;
    private boolean gpsEnabled;
    private boolean networkEnabled;
    private boolean reported;

    /**
     * Returns false, and never calls back, when no provider is on.
     */
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        gpsEnabled = isEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = isEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gpsEnabled && !networkEnabled) {
            return false;
        }

        // Built on the main looper rather than the caller's, so the timeout and the callback run
        // on the main thread even when getLocation is called from another thread.
        handler = new Handler(Looper.getMainLooper());
        if (gpsEnabled) {
            // Minimum time and distance of 0 ask for every update; only the first one is used.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
        handler.postDelayed(timeout, TIMEOUT);
        return true;
    }

    private boolean isEnabled(String provider) {
        try {
            // The null check covers a system that returns no location service.
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            // A device without this provider.
            return false;
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Location gps = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location network = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            // When both providers have a position, the newer one wins by getTime: a network fix 5
            // s old beats a GPS fix 2 min old.
            if (gps != null && network != null) {
                report(gps.getTime() >= network.getTime() ? gps : network);
            } else {
                // With one position missing the other is reported, and with both missing the
                // callback gets null.
                report(gps != null ? gps : network);
            }
        }
    };

    private void report(Location location) {
        if (reported) {
            return;
        }
        reported = true;
        handler.removeCallbacks(timeout);
        locationManager.removeUpdates(locationListener);
        locationResult.gotLocation(location);
    }

    /**
     * Callers subclass this anonymously, and gotLocation must accept null.
     */
    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
