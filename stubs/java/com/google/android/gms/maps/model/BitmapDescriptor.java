// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor (not served for support-v4; needs the device's Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Imagen de un marcador: un recurso drawable o un Bitmap ya dibujado.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    /**
     * Keeps its source; the real descriptor is opaque, with no getters.
     */
    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** Para tests: el drawable del que se creó, o 0 si se creó de un Bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** Para tests: el Bitmap del que se creó, o null si se creó de un recurso. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
