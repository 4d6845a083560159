// Stand-in for Google Play services' com.google.android.gms.maps.model.CameraPosition (not served for support-v4; needs the device's Play services).
package com.google.android.gms.maps.model;

/**
 * Posición de la cámara del mapa: el punto del centro de la vista y el nivel de zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * Holds only target and zoom; the real class also has tilt and bearing.
     */
    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
