// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served; starts nothing and sends nothing).
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        instance = new Fabric();
        return instance;
    }

    /** Si ya se llamó a with. */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
