// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker (sends nothing; keeps the screen name and the hits for tests).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarda cada hit enviado, con el nombre de pantalla vigente en la clave "&cd".
 */
public final class Tracker {

    /**
     * Nothing here reads this resource id, whereas the real Tracker is configured from it.
     */
    private final int configResId;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        // The hit stays in this list; the real Tracker dispatches it to Google Analytics.
        sentHits.add(hit);
    }

    /** Para tests: el nombre de pantalla vigente. */
    public String getScreenName() {
        return screenName;
    }

    /** Para tests: los hits enviados, en orden ("&t" tipo, "&cd" pantalla, "&ec"/"&ea"/"&ev" evento). */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(sentHits);
    }

    /** Para tests: los nombres de pantalla de los hits "screenview" enviados, en orden. */
    public List<String> getScreenViews() {
        List<String> screens = new ArrayList<String>();
        for (Map<String, String> hit : sentHits) {
            if (HitBuilders.TYPE_SCREENVIEW.equals(hit.get("&t"))) screens.add(hit.get("&cd"));
        }
        return screens;
    }
}
