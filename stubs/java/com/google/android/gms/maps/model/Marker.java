// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker (not served for support-v4; needs the device's Play services).
package com.google.android.gms.maps.model;

/**
 * Un marcador que está en el mapa. Recuerda con qué opciones se añadió y si muestra su info window.
 */
public final class Marker {

    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /** Para tests: el icono con que se añadió (null: el icono por defecto). */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void showInfoWindow() {
        // Only sets a flag; nothing is drawn.
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
