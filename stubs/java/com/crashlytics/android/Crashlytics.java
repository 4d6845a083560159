// Stand-in for com.crashlytics.android.Crashlytics (not served; reports nothing, keeps the user id and the logged exceptions for tests).
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final List<Throwable> loggedExceptions = new ArrayList<Throwable>();
    private static String userIdentifier;

    public Crashlytics() {
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void logException(Throwable throwable) {
        // The stub only keeps the throwable in memory, whereas Crashlytics records it as a
        // non-fatal issue and sends it in a report.
        loggedExceptions.add(throwable);
    }

    /** Para tests: el último identificador de usuario fijado. */
    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }

    /** Para tests: las excepciones registradas, en orden. */
    public static synchronized List<Throwable> getLoggedExceptions() {
        return Collections.unmodifiableList(new ArrayList<Throwable>(loggedExceptions));
    }

    /** Para tests: olvida lo guardado (es estático y dura entre tests). */
    public static synchronized void reset() {
        loggedExceptions.clear();
        userIdentifier = null;
    }
}
