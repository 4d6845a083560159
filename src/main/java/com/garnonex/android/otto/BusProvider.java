/*
 * Holds one Otto Bus, created when the class loads, and hands that same instance to every caller;
 * the private constructor blocks any other instance.
 */
package com.garnonex.android.otto;

import com.squareup.otto.Bus;

/**
 * The app's single event bus; events are posted from the main thread.
 */
public final class BusProvider {

    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
