// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap (the map engine of the device's Play services; not served for support-v4).
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Mapa sin motor de dibujo: guarda los marcadores, los listeners y la posición de la cámara, y
 * deja que un test actúe como el usuario (tocar un marcador o el mapa, cambiar la ubicación).
 */
public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), Projection.MIN_ZOOM);

    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapClickListener mapClickListener;

    private boolean myLocationEnabled;
    private Location myLocation;
    private boolean loaded;
    private boolean loadPending;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here; the real map throws a SecurityException without
        // it.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** La ubicación que fijó el test con setMyLocation, o null si la capa de ubicación está apagada. */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Se llama una sola vez, cuando el mapa termina de mostrarse (tras adjuntarse su vista, en el
     * hilo principal); si ya se mostró, se llama enseguida.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null && loaded) {
            callback.onMapLoaded();
            return;
        }
        mapLoadedCallback = callback;
        if (callback != null && !loadPending) {
            loadPending = true;
            Runnable finishLoading = new Runnable() {
                @Override
                public void run() {
                    loadPending = false;
                    loaded = true;
                    OnMapLoadedCallback pending = mapLoadedCallback;
                    mapLoadedCallback = null;
                    if (pending != null) pending.onMapLoaded();
                }
            };
            View view = fragment.getView();
            if (view != null) {
                view.post(finishLoading);
            } else {
                new Handler(Looper.getMainLooper()).post(finishLoading);
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        // Before the view is measured, the screen size stands in, so a bounds update does not fail
        // here as it does on a real map before layout.
        int[] size = viewSize();
        cameraPosition = update.apply(cameraPosition, size[0], size[1]);
    }

    /** Sin animación: la cámara queda en su destino al volver. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        int[] size = viewSize();
        return new Projection(cameraPosition, size[0], size[1]);
    }

    /** Para tests: los marcadores que hay ahora en el mapa, en el orden en que se añadieron. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * Para tests: el usuario toca un marcador. Si ningún listener consume el toque, la cámara se
     * centra en el marcador y se muestra su info window.
     */
    public void clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalStateException("The marker is not on the map");
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        if (marker.getTitle() != null) marker.showInfoWindow();
    }

    /** Para tests: el usuario toca el mapa fuera de los marcadores; se cierran las info windows. */
    public void clickMap(LatLng point) {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /**
     * Para tests: llega una nueva ubicación del usuario. Se avisa al listener sólo con la capa de
     * ubicación activada.
     */
    public void setMyLocation(Location location) {
        // Location comes only from this hook; the real map takes it from the device's location
        // provider.
        myLocation = location;
        if (myLocationEnabled && myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    /** Tamaño en píxeles de la vista del mapa; antes de medirse, el de la pantalla. */
    private int[] viewSize() {
        View view = fragment.getView();
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[] {view.getWidth(), view.getHeight()};
        }
        if (fragment.getActivity() != null) {
            DisplayMetrics metrics = fragment.getActivity().getResources().getDisplayMetrics();
            return new int[] {metrics.widthPixels, metrics.heightPixels};
        }
        return new int[] {0, 0};
    }
}
