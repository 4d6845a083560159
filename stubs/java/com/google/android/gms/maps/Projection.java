// Stand-in for Google Play services' com.google.android.gms.maps.Projection (not served for support-v4; needs the device's Play services).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Convierte coordenadas y píxeles de la vista del mapa para una posición de cámara fija: el
 * centro de la cámara cae en el centro de la vista, y cada grado mide 256 * 2^zoom / 360 píxeles
 * en los dos ejes (la y de pantalla crece hacia el sur).
 */
public final class Projection {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    static float zoomFor(double pixelsPerDegree) {
        if (Double.isInfinite(pixelsPerDegree)) return MAX_ZOOM;
        return clampZoom((float) (Math.log(pixelsPerDegree * 360 / 256) / Math.log(2)));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public Point toScreenLocation(LatLng location) {
        double scale = pixelsPerDegree(camera.zoom);
        int x = (int) Math.round(width / 2.0 + (location.longitude - camera.target.longitude) * scale);
        // Latitude maps linearly to y here; the real projection is Mercator, so points far from
        // the camera's latitude land elsewhere on a real map.
        int y = (int) Math.round(height / 2.0 - (location.latitude - camera.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(camera.zoom);
        double lng = camera.target.longitude + (point.x - width / 2.0) / scale;
        double lat = camera.target.latitude - (point.y - height / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
