// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (builds the hit maps the Tracker stand-in keeps).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static final String TYPE_SCREENVIEW = "screenview";
    static final String TYPE_EVENT = "event";

    /** Hit de vista de pantalla. */
    public static class AppViewBuilder {

        /**
         * The stub's map holds only the hit type. The library's builders also accept custom
         * dimensions, metrics and campaign data.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", TYPE_SCREENVIEW);
            return hit;
        }
    }

    /** Hit de evento: categoría, acción y valor opcional. */
    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put("&t", TYPE_EVENT);
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
