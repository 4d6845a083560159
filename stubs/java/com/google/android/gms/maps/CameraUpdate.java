// Stand-in for Google Play services' com.google.android.gms.maps.CameraUpdate (not served for support-v4; needs the device's Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Un cambio de cámara: nuevo centro, nuevo zoom, o ambos calculados para que quepa un rectángulo.
 * Lo aplican GoogleMap.moveCamera y animateCamera.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Calcula la posición resultante a partir de la actual y del tamaño en píxeles de la vista.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            int w = width - 2 * padding;
            int h = height - 2 * padding;
            if (w <= 0 || h <= 0) {
                throw new IllegalStateException("Map size can't be 0 after padding");
            }
            // Center and zoom come from plain degree arithmetic, not from the Mercator projection
            // the real map uses, so a real map can fit the same bounds differently.
            LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            // Mayor zoom con el que ambos lados caben en la vista.
            double pixelsPerDegree = Double.POSITIVE_INFINITY;
            if (lngSpan > 0) pixelsPerDegree = Math.min(pixelsPerDegree, w / lngSpan);
            if (latSpan > 0) pixelsPerDegree = Math.min(pixelsPerDegree, h / latSpan);
            float fitZoom = Projection.zoomFor(pixelsPerDegree);
            return CameraPosition.fromLatLngZoom(center, fitZoom);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : Projection.clampZoom(zoom);
        return CameraPosition.fromLatLngZoom(newTarget, newZoom);
    }
}
