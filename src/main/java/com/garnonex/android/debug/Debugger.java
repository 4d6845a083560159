/*
 * Wraps android.util.Log behind one static switch that starts off, so every call does nothing
 * until setDebug(true) runs. Each message goes through String.valueOf, so a null message logs as
 * the text null instead of failing.
 */
package com.garnonex.android.debug;

import android.util.Log;

/**
 * Static logger of the app: writes to the system log only while debug is on.
 */
public class Debugger {

    private static final String TAG = "Garnonex";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        // Uses the fixed app tag for callers that give none.
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (debug) Log.e(tag, String.valueOf(msg), t);
    }
}
