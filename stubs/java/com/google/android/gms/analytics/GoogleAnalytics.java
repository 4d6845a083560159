// Stand-in for Google Play services' com.google.android.gms.analytics.GoogleAnalytics (sends nothing; the trackers keep their hits).
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Una instancia por aplicación; crea los trackers.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context appContext;

    private GoogleAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is made whenever a different application context arrives; the library
        // keeps one instance per process.
        if (instance == null || instance.appContext != appContext) {
            instance = new GoogleAnalytics(appContext);
        }
        return instance;
    }

    /**
     * @param configResId recurso xml con la configuración del tracker
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
