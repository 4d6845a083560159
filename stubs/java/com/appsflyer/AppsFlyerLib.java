// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (the old static API the app calls; no served version has it; sends nothing).
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Guarda el id de usuario y los eventos enviados, cada uno como {nombre, valor}.
 */
public class AppsFlyerLib {

    private static final List<String[]> sentEvents = new ArrayList<String[]>();
    private static String appUserId;

    public static synchronized void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        // The stub only keeps the pair and ignores the context, whereas the AppsFlyer SDK sends
        // the event to its servers.
        sentEvents.add(new String[] {eventName, eventValue});
    }

    public static synchronized void setAppUserId(String id) {
        appUserId = id;
    }

    /** Para tests: el último id de usuario fijado. */
    public static synchronized String getAppUserId() {
        return appUserId;
    }

    /** Para tests: los eventos enviados, en orden, cada uno {nombre, valor}. */
    public static synchronized List<String[]> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<String[]>(sentEvents));
    }

    /** Para tests: olvida lo guardado (es estático y dura entre tests). */
    public static synchronized void reset() {
        sentEvents.clear();
        appUserId = null;
    }
}
