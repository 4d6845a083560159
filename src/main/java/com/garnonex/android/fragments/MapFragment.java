package com.garnonex.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.ParkingLongStayType;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.PromotionsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.NYXDigital.NiceSupportMapFragment;
import com.garnonex.android.R;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep1Activity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.enums.SearchBarType;
import com.garnonex.android.listeners.MapOrListFragmentListener;
import com.garnonex.android.listeners.SearchListener;
import com.garnonex.android.listeners.SlideUpListener;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.otto.events.LogoutEvent;
import com.garnonex.android.otto.events.PromotionsUpdatedEvent;
import com.garnonex.android.search.Place;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.MyTabs;
import com.garnonex.android.views.SearchBarView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento con el mapa de parkings.<br/>
 * Al hacer click sobre un marcador se decide qué abrir (ver onMarkerClick()).
 */
public class MapFragment extends Fragment implements SlideUpListener, GoogleMap.OnMarkerClickListener {

    /**
     * Bound by ButterKnife.inject in onViewCreated. They are null before that and after the
     * injector's reset, which is why several callbacks check them before use.
     */
    @InjectView(R.id.buttonMyLocation) Button buttonMyLocation;
    @InjectView(R.id.iv_menu_icon) ImageView iv_menu_icon;
    @InjectView(R.id.search_view) SearchBarView search_view;
    @InjectView(R.id.detail_frame) FrameLayout frameLayout;
    @InjectView(R.id.tabsPrice) MyTabs myTabs;
    @InjectView(R.id.smooth_progress_bar) SmoothProgressBar progressBar;
    @InjectView(R.id.tv_importe_promocion_mapa) TextView tv_importe_promocion_mapa;
    @InjectView(R.id.ll_promocion_mapa) ViewGroup ll_promocion_mapa;

    private Session session;
    private GoogleMap mMap;
    private CameraPosition previousCameraPosition;
    private BasePanelFragment basePanelFragment;
    private MapOrListFragmentListener mListener;
    private AppPreferences preferences;

    /**
     * Vista de la instancia adjunta; se separa de su padre anterior antes de volver a inflarla y se
     * suelta en onDetach.
     */
    private static View view;

    /**
     * Every explicit zoom uses this level: search result, my-location button, centering over the
     * panel, and moveOrAnimateCamera when isMove is true.
     */
    private int DEFAULT_ZOOM = 16;

    /**
     * Created lazily. It stays null if read while detached before it was ever created, so callers
     * such as getReserve need an attached activity the first time.
     */
    protected AppPreferences getPreferences() {
        if ((preferences == null) && (getActivity()!= null) ) {
            preferences = new AppPreferences(getActivity());
        }
        return preferences;
    }

    public MapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here. Marker clicks, location updates, tab redraws and the promotions badge
        // all read from this session after onCreate.
        session = AparcaAndGoApplication.getSession();
    }

    /**
     * Elimina el panel de detalle restaurado si no hay ningún panel asociado a este fragmento.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Esta linea provoca que el slidinguppanel de abajo del mapa no
        // aparezca por defecto
        if (getChildFragmentManager().findFragmentById(R.id.detail_frame) != null && basePanelFragment == null) {
            getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentById(R.id.detail_frame)).commit();
        }
    }

    /**
     * Ciclo de vida de fragmentos, El metodo donde se crea el layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup parent;
        // The view is static and may still sit in an earlier container. If inflate below throws
        // InflateException, this previous view is returned unchanged, so it must already be
        // detached.
        if (view!=null) {
            parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }

        try {
            view = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come before getViews and search_view.init, which use the injected fields.
        ButterKnife.inject(this, view);

        getViews();
        search_view.init(SearchBarType.MAP, mListener);
        // Configuration, the reservation/zoom choice and the listeners all dereference mMap. When
        // the map is unavailable, all three are skipped together.
        if (mMap != null) {
            configureViews();
            openReservationOrFixZoom();
            setListenersToViews();
        }
    }

    private void getViews() {
        //Busca instancia de google maps
        NiceSupportMapFragment mapFragment =
                (NiceSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMap = mapFragment.getMap();
    }

    private void configureViews() {
        configureGoogleMap();
        configureTabs();
    }

    private void configureGoogleMap() {
        // Shows the user's position and feeds OnMyLocationChangeListener. The built-in button is
        // turned off because buttonMyLocation centres on the session coordinates instead.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        // Initial markers use hourly prices, the same as the second tab. This runs before
        // configureTabs, on a fresh map, so no clear is needed.
        onTabClick(false);
    }

    private void openReservationOrFixZoom() {

        // Opening a reservation panel is a side effect of this call. When it returns true,
        // basePanelFragment has been set, and the load callback below relies on that.
        if ( openNormalOrLongStayReservation() == false )
        {
            // Si no hay ninguna reserva que mostrar, simplemente ajusto el zoom
            fixZoom();
        } else {
            // Waits for the map to load so the projection used by centerMarkerOnTopOfScreen
            // reflects a laid-out map.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    centerMarkerOnTopOfScreen(basePanelFragment.getLatLng(), Boolean.TRUE);
                }
            });
        }

    }

    private void setListenersToViews() {

        setMapListeners();
        search_view.setListener(new SearchListener() {
            @Override
            public void onSearchComplete(ArrayList<Place> arrayList) {
                // The search can finish after the fragment is detached. Only the first result gets
                // a marker.
                if(getActivity() != null){
                    if(arrayList != null && !arrayList.isEmpty()){
                        addSearchMarkers(arrayList.get(0));
                    }else{
                        Toast.makeText(getActivity(), R.string.search_empty, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Agrega un marcador en el lugar buscado y mueve la cámara hacia él
     *
     * @param place lugar encontrado por la búsqueda
     */
    public void addSearchMarkers(Place place) {

        // The marker title is the place name, not a parking id, so onMarkerClick finds no parking
        // and shows its info window. Any tab click or parking refresh clears it.
        if (mMap != null && place != null){
            LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
            MarkerOptions marker = new MarkerOptions().position(position).title(place.getName());
            mMap.addMarker(marker);
            // A first zoom still pending on a new map would move the camera away from the place.
            mMap.setOnMapLoadedCallback(null);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM));
        }
    }

    /**
     * Agrega los listeners de los marcadores..
     */
    private void setMapListeners() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location loc) {
                // onMyLocationClick and fixZoom read these session values. Until the first fix
                // arrives, they use whatever the session already holds.
                session.setMyLat(loc.getLatitude());
                session.setMyLng(loc.getLongitude());
            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map collapses the panel. It does nothing when no panel exists.
                closeDetails();
            }
        });
    }

    /**
     * True only while the current panel is a details panel and a reservation is stored in
     * preferences.
     */
    private boolean isReservaActived() {
        return basePanelFragment != null && basePanelFragment instanceof ParkingDetailsPanelFragment &&
                getReserve() != null;
    }

    /**
     * Es el metodo callback que se llama al hacer click sobre un marker. Si es un parking de estancia
     * larga, abre la reserva larga; si es otro parking, abre el panel de detalle. Si el marcador
     * no es de un parking, muestra su info window.
     *
     * @param marker que clickea el usuario
     * @return true para consumir el evento
     */

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Busco el parking correspondiente al marcador
        ParkingsResponse parkingSelected = null;
        // Parking markers carry the parking id as title, so the first parking with that id wins.
        // Markers with any other title fall through to the info window.
        for (ParkingsResponse parking : session.getParkings()) {
            if (parking.getIdParking().equals(marker.getTitle())) {
                parkingSelected = parking;
                break;
            }
        }

        if (parkingSelected == null) {
            marker.showInfoWindow();
        } else {
            if (parkingSelected.isLongStay())
                openLongStayParking(parkingSelected);
            else
                tryOpenDetailsFragment(parkingSelected);
        }
        // Consuming the click stops the map's default camera move and info window. For non-parking
        // markers, the info window is shown explicitly above.
        return true;
    }

    /**
     * Centra el mapa en la ubicación del usuario
     */
    @OnClick(R.id.buttonMyLocation)
    public void onMyLocationClick() {
        if (mMap != null) {
            LatLng myLocation = new LatLng(session.getMyLat(), session.getMyLng());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, DEFAULT_ZOOM));
        }
    }

    /**
     * Ajusta el zoom del mapa para que muestre al usuario y al primer parking de la lista.
     */
    private void fixZoom() {

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                List<ParkingsResponse> parkings = session.getParkings();
                // si no hay parking cerca muevo el mapa simplemente a mi ubicación.
                if (parkings != null && !parkings.isEmpty()) {
                    try {
                        //obtengo parking más cercano
                        LatLng myLocation = new LatLng(session.getMyLat() , session.getMyLng());

                        // Bounds hold the user and the first listed parking, with 100 px padding.
                        // newLatLngBounds throws IllegalStateException if the map has not been
                        // laid out, so the catch falls back to centering on the user.
                        LatLngBounds.Builder bc = new LatLngBounds.Builder();
                        bc.include(myLocation);
                        ParkingsResponse parking = parkings.get(0);
                        LatLng nearPoint = new LatLng(parking.getLat(), parking.getLng());
                        bc.include(nearPoint);
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 100));
                    } catch (IllegalStateException e) {
                        onMyLocationClick();
                    }
                } else {
                    onMyLocationClick();
                }
            }
        });
    }

    /**
     * Abre el menú
     */
    @OnClick(R.id.iv_menu_icon)
    public void onMenuIconClick() {
        if (mListener != null) mListener.openMenu();
    }

    @Override
    public void onSlideUp() {

        if (iv_menu_icon != null) {
            iv_menu_icon.setVisibility(View.GONE);
        }

        if (buttonMyLocation != null) {
            buttonMyLocation.setVisibility(View.GONE);
        }

        // The frame is made visible before the animations so the panel shows while sliding.
        frameLayout.setVisibility(View.VISIBLE);

        if (myTabs != null) {
            // Tabs fade out and become GONE only at the end, so the fade stays visible. The inner
            // null check covers views released before the animation finishes.
            ViewPropertyAnimator.animate(myTabs).setDuration(Constants.ANIMATE_DURATION).alpha(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (myTabs != null) {
                        myTabs.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // The search bar moves up by its height plus its top offset, e.g. height 56 and top 24
            // give -80. Before layout both are 0, and -80 px is used instead.
            int translationY = -(search_view.getHeight() + search_view.getTop());
            if (translationY == 0) translationY = -80;
            ViewPropertyAnimator.animate(search_view).setDuration(Constants.ANIMATE_DURATION).translationY(translationY);

            // Mover el mapa para abajo
            LatLng latLng = basePanelFragment.getLatLng();
            // Saves the current camera so onSlideDown can return to it.
            if (latLng != null) centerMarkerOnTopOfScreen(latLng, Boolean.TRUE);

            // Gestures and marker clicks stay off while the panel is expanded. onSlideDown turns
            // them back on.
            enabledDisabledMap(false);
        }
    }

    @Override
    public void onSlideDown() {

        ViewPropertyAnimator.animate(myTabs).setDuration(Constants.ANIMATE_DURATION).alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Tabs become visible at the start of the animation so the alpha fade-in can be
                // seen.
                myTabs.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ViewPropertyAnimator.animate(search_view).setDuration(Constants.ANIMATE_DURATION).translationY(0);

        // Devuelvo al mapa a la posición anterior
        comeBackToPreviousPosition();

        enabledDisabledMap(true);
    }

    @Override
    public void onAfterSlideDown() {

        if (iv_menu_icon != null) {
            iv_menu_icon.setVisibility(View.VISIBLE);
        }
        if (buttonMyLocation != null) {
            buttonMyLocation.setVisibility(View.VISIBLE);
        }

        // Short-circuits, so openNormalOrLongStayReservation runs only when neither reservation
        // panel is active. That call may reopen a panel and move the camera, and the frame is
        // hidden only when it finds nothing.
        if (!isReservaActived() && !isReserveLongStayActive() && !openNormalOrLongStayReservation()) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cierra el panel desplegable.
     * @return true si se cerró el panel, false en otro caso
     */
    public boolean closeDetails() {
        // False when there is no panel. Otherwise this returns what collapsePane returns.
        return basePanelFragment != null && basePanelFragment.collapsePane();
    }

    /**
     * Settea el zoom al parking determinado
     * @param markerLatLng latitud donde se encuntra el marcador
     * @param savePrevious true si tiene que guardar la posición anterior de la cámara
     */
    private void centerMarkerOnTopOfScreen(final LatLng markerLatLng, boolean savePrevious) {

        if (mMap != null && markerLatLng != null && getActivity() != null) {

            CameraPosition cameraPosition = mMap.getCameraPosition();

            // The position is stored only when asked and only if neither target coordinate is
            // exactly 0.
            if (savePrevious && cameraPosition.target.latitude != 0 && cameraPosition.target.longitude != 0)
                previousCameraPosition = cameraPosition;

            // Fix zoom
            mMap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));

            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // With a display height of 1920, pad is 384. The camera target is then 960 - 384 = 576
            // px below the marker, so the marker ends up 384 px (pad) from the top of the display.
            int pad = (int) (display.getHeight() * 0.2);

            // Estas lineas permite centrar el mapa en la parte 'superior' de la pant
            int container_height = display.getHeight();
            Projection projection = mMap.getProjection();
            if (projection != null) {
                Point markerScreenPosition = projection.toScreenLocation(markerLatLng);
                // Screen y grows downward, so this point lies below the marker. Centering the
                // camera there lifts the marker toward the top.
                Point pointHalfScreenAbove = new Point(markerScreenPosition.x, markerScreenPosition.y + container_height / 2 - pad);
                LatLng aboveMarkerLatLng = projection.fromScreenLocation(pointHalfScreenAbove);
                // If the converted point has a zero coordinate, the camera jumps to the marker
                // itself. Otherwise it pans to the point without changing zoom.
                if (aboveMarkerLatLng != null)
                    if (aboveMarkerLatLng.latitude == 0 || aboveMarkerLatLng.longitude == 0)
                        moveOrAnimateCamera(markerLatLng, Boolean.TRUE);
                    else
                        moveOrAnimateCamera(aboveMarkerLatLng, Boolean.FALSE);
            }
        }
    }

    /**
     * Crea fragment o lo actualiza con la informacion pasada como pararametro
     * @param parkingsResponse info del parking clickeado
     */
    private void createOrUpdateParkingDetailsFragment(ParkingsResponse parkingsResponse) {

        if (frameLayout != null) frameLayout.setVisibility(View.VISIBLE);

        // An existing details panel is updated in place. Any other panel is replaced.
        // commitAllowingStateLoss lets this run after state is saved, at the cost of the change
        // not being restored.
        if (basePanelFragment != null && basePanelFragment instanceof ParkingDetailsPanelFragment){
            ((ParkingDetailsPanelFragment) basePanelFragment).update(parkingsResponse);
        }else{

            // detengo el panel anterior antes de reemplazarlo
            if (basePanelFragment != null) basePanelFragment.stopPooling();
            basePanelFragment = ParkingDetailsPanelFragment.newInstance(parkingsResponse, this);
            getChildFragmentManager().beginTransaction().replace(R.id.detail_frame, basePanelFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Agrega el marcador al mapa
     * @param parking descripción del parking
     * @param money precio que muestra el marcador
     * @param type texto del tipo de precio
     */
    private void addMarker(ParkingsResponse parking, float money, String type) {

        // Inactive parkings get no marker. A long-stay icon takes precedence over open/free state.
        // The price marker needs the parking open and either with free places or isParkingDown.
        // Otherwise the full icon is used, and money and type are ignored.
        LatLng position = new LatLng(parking.getLat(), parking.getLng());
        if (parking.isParkingActive()) {
            if (parking.isLongStay()) {
                addLongStayMarker(parking.getIdParking(), position, parking.getLongStayType());
            } else if (parking.isOpen() && (parking.isHasFreePlace() || parking.isParkingDown()))
                addCustomMarker(parking.getIdParking(), position, money, type);
            else
                addFullMarker(parking.getIdParking(), position);
        }
    }

    /**
     * Agrega el marcador del parking lleno
     * @param idParking id del parking
     * @param position coordenadas
     */
    private void addFullMarker(String idParking, LatLng position) {
        // The title carries the parking id that onMarkerClick matches.
        MarkerOptions marker = new MarkerOptions().position(position).title(idParking).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_parking_full));
        mMap.addMarker(marker);
    }

    /**
     * Agregar marcador que muestra el precio encima del micromarker
     *
     * @param idParking id del parking que se muestra en el tooltip
     * @param position coordenada
     * @param price el precio que muestra el marcador (si no es long stay)
     */
    private void addCustomMarker(String idParking, LatLng position, float price, String type) {
        IconGenerator iconGenerator = new IconGenerator(getActivity());
        Bitmap icon =  iconGenerator.makeIcon(price, type);
        MarkerOptions marker = new MarkerOptions().position(position).title(idParking).icon(BitmapDescriptorFactory.fromBitmap(icon));
        mMap.addMarker(marker);
    }

    /**
     * Settea los listeners de los dos tabs de precio.
     */
    private void configureTabs() {

        // Clearing removes every marker, including search markers, before all parkings are
        // redrawn. The first tab shows daily prices, the second hourly.
        myTabs.configureFirstTab(R.string.map_tab1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.clear();
                onTabClick(true);
            }
        });
        myTabs.configureSecondTab(R.string.map_tab2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.clear();
                onTabClick(false);
            }
        });
    }

    private void onTabClick(boolean isDailyPrice) {

        for (ParkingsResponse parking : session.getParkings()) {

            float price;
            String type;

            if (isDailyPrice) {
                price = parking.getDailyPrice();
                type = getString(R.string.map_marker_day);
            } else {
                price = parking.getHourlyPrice();
                type = getString(R.string.map_marker_hour);
            }
            addMarker(parking, price, type);
        }
    }

    private void comeBackToPreviousPosition() {

        // Does nothing unless a position was saved while centering.
        if (previousCameraPosition != null) {
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(previousCameraPosition));
        }
    }

    /**
     * Activa o desactiva los gestos del mapa y los clicks sobre los marcadores.
     */
    private void enabledDisabledMap(boolean enable) {

        if (mMap != null) {

            mMap.getUiSettings().setZoomGesturesEnabled(enable);
            mMap.getUiSettings().setScrollGesturesEnabled(enable);
            mMap.getUiSettings().setTiltGesturesEnabled(enable);
            mMap.getUiSettings().setRotateGesturesEnabled(enable);

            // While disabled, a listener that returns true swallows marker clicks, so neither
            // onMarkerClick nor the default behaviour runs.
            if (enable)
                mMap.setOnMarkerClickListener(this);
            else {
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        return true;
                    }
                });
            }
        }
    }

    @Subscribe
    public void onLoginAndHaveAReserve(LoginOkEvent event) {
        // After login, a stored reservation may open its panel.
        openNormalOrLongStayReservation();
    }

    @Subscribe
    public void onPromotionsUpdated(PromotionsUpdatedEvent event) {
        updatePromotionsBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events are received only between onResume and onPause.
        BusProvider.getInstance().register(this);
        // Parkings are refreshed on every resume. The progress bar stays up until success or
        // failure.
        updateParkingList();
        updatePromotionsBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Abre las reservas de estancias largas
     * @param parkingSelected datos del parking
     */
    private void openLongStayParking(ParkingsResponse parkingSelected) {

        if (getActivity() != null && parkingSelected != null) {
            Debugger.debug("openLongStayParking: " + parkingSelected.getIdParking());
            // Long-stay parkings open a separate activity keyed by "parking_id" instead of a
            // panel.
            startActivity(ParkingsViajerosStep1Activity.createIntent(getActivity(), "parking_id", parkingSelected.getIdParking()));
        }
    }

    /**
     * Crea los marcadores personalizados para las estancias largas.
     * @param idParking id del parking
     * @param position coordenadas
     * @param longStayType tipo de parking de estancia larga
     */
    private void addLongStayMarker(String idParking, LatLng position, ParkingLongStayType longStayType) {

        int drawableId = 0;
        switch (longStayType) {
            // ESTACION and PUERTO share the train icon.
            case ESTACION:
            case PUERTO:
                drawableId = R.drawable.marker_parking_train;
                break;
            case AEROPUERTO:
                drawableId = R.drawable.marker_parking_airport;
                break;
            default:
                break;
        }

        MarkerOptions marker = new MarkerOptions().position(position).title(idParking).
                icon(BitmapDescriptorFactory.fromResource(drawableId));
        mMap.addMarker(marker);
    }

    /*
    * Actualiza los parkings.
    * */
    private void updateParkingList() {

        Debugger.debug("updateParkingList");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        AparcaAndGoApplication.getApplication().getParkingsHelper().updateParkings(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // tengo que refrescar la lista en este punto

                if (getActivity() != null && mMap != null && myTabs != null && isAdded()) {
                    mMap.clear();
                    onTabClick(myTabs.isDailyPrice());
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Obtiene la reserva
     */
    private ReserveResponse getReserve() {
        // Needs an attached activity the first time preferences are read.
        return getPreferences().getReserve();
    }

    /**
     * Decide que tipo de reserva tiene que abrir. Si la reserva favorita es de estancia larga y
     * existe, la muestra; si no, muestra la reserva normal guardada. En otro caso muestra la reserva
     * normal, o la de estancia larga si no hay reserva normal.
     *
     * @return true si tenia una reserva para mostrar.
     */
    public boolean openNormalOrLongStayReservation() {

        AparcaAndGoApplication app = AparcaAndGoApplication.getApplication();

        if (getPreferences().getFavoriteReservationPref() != null
                && getPreferences().getFavoriteReservationPref().getType() == FavoriteReservationType.LONG_STAY) {
            // Si el tipo de reserva era Long Stay le doy prioridad
            if (app.getCurrentLongStayReservation() != null) {
                openReserveLongStayFragment();
                return true;
            } else if (getReserve() != null) {
                // A preferred long-stay reservation that no longer exists makes the normal
                // reservation the favourite, stored with id 0.
                getPreferences().setFavoriteReservationPref(FavoriteReservationType.PUBLIC, 0);
                openDetailsFragment(getReserve().getParking());
                return true;
            }
        } else {
            if (getReserve() != null) {
                openDetailsFragment(getReserve().getParking());
                return true;
            } else {
                ReservationsResponse longStayReservation = app.getCurrentLongStayReservation();
                if (longStayReservation != null) {
                    // Stores the long-stay reservation as favourite with its ID, so the next call
                    // gives it priority.
                    getPreferences().setFavoriteReservationPref(FavoriteReservationType.LONG_STAY, longStayReservation.getID());
                    openReserveLongStayFragment();
                    return true;
                }
            }
        }
        // Also reached when long stay is preferred but neither reservation exists.
        return false;
    }

    private void openReserveLongStayFragment() {
        // Needs an attached activity and a current long-stay reservation, which is read again
        // here.
        AparcaAndGoApplication app = (AparcaAndGoApplication) getActivity().getApplication();
        ReservationsResponse longStayReservation = app.getCurrentLongStayReservation();
        createReserveLongStayFragment(longStayReservation);
        moveOrAnimateCamera(longStayReservation.getParkingLatLng(), Boolean.TRUE);
    }

    /**
     * Crea un nuevo fragmento para reservas de estancia larga.
     * @param longStayReservation reserva de estancia larga
     */
    private void createReserveLongStayFragment(ReservationsResponse longStayReservation) {
        // Unlike the details panel, this one is always replaced, never updated in place. The old
        // panel's polling is stopped first.
        if (basePanelFragment != null) basePanelFragment.stopPooling();
        frameLayout.setVisibility(View.VISIBLE);
        basePanelFragment = ReserveLongStayPanelFragment.newInstance(longStayReservation, this);
        getChildFragmentManager().beginTransaction().replace(R.id.detail_frame, basePanelFragment).commitAllowingStateLoss();
    }

    private boolean isReserveLongStayActive() {
        // Needs an attached activity.
        AparcaAndGoApplication app = (AparcaAndGoApplication) getActivity().getApplication();
        return basePanelFragment != null && basePanelFragment instanceof ReserveLongStayPanelFragment &&
                app.getCurrentLongStayReservation() != null;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {

        // When no panel could be collapsed, the frame is hidden directly.
        if (!closeDetails()) {
            frameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement MapOrListFragmentListener. Otherwise attaching
            // fails.
            mListener = (MapOrListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MenuFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onMenuIconClick does not reach a detached activity.
        mListener = null;
        // The static view would otherwise keep the finished activity alive.
        view = null;
    }

    /**
     * With a stored reservation, a tap on any parking marker shows the reservation's panel instead
     * of the tapped parking. It returns true in that case.
     */
    private boolean isCurrentReserveActive() {
        boolean result;
        if (getReserve() != null) {
            if (basePanelFragment != null && basePanelFragment instanceof ParkingDetailsPanelFragment) {
                basePanelFragment.slideUp();
            } else {
                openDetailsFragment(getReserve().getParking());
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void tryOpenDetailsFragment(ParkingsResponse parkingsResponse) {
        if (!isCurrentReserveActive()) {
            createOrUpdateParkingDetailsFragment(parkingsResponse);
        }
    }

    /**
     * Crea o actualiza el fragmento de parking details y mueve la cámara al parking
     * @param parkingsResponse datos del parking
     */
    private void openDetailsFragment(ParkingsResponse parkingsResponse) {
        createOrUpdateParkingDetailsFragment(parkingsResponse);
        // Jumps to the parking and resets zoom to DEFAULT_ZOOM.
        moveOrAnimateCamera(new LatLng(parkingsResponse.getLat(), parkingsResponse.getLng()), Boolean.TRUE);
    }

    private void moveOrAnimateCamera(LatLng latLng, boolean isMove) {
        if (mMap != null) {
            // true: instant jump with zoom reset. false: animated pan that keeps the current zoom.
            if (isMove)
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
            else
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Actualiza el badge de la promoción, y lo hace visible o invisible de acuerdo a si existe la promoción.
     */
    private void updatePromotionsBadge() {
        // Only the first promotion is shown. A discount such as "5.75" is truncated to 5 for the
        // numeric format. A value that fails to parse, including null, falls back to the text
        // format with the raw string.
        if (session.getPromotions() != null && session.getPromotions().size() > 0) {
            PromotionsResponse promotion = session.getPromotions().get(0);
            String descuento = promotion.getMoneyDiscountUrban();
            try {
                descuento = String.format(getString(R.string.mapa_icono_promocion_formato_importe), (int) Float.parseFloat(descuento));
            } catch (Exception e) {
                Debugger.warn(getClass().getSimpleName(), "Error parseando el importe del descuento para el icono mapa");
                descuento = String.format(getString(R.string.mapa_icono_promocion_formato_texto), descuento);
            }
            tv_importe_promocion_mapa.setText(descuento);

            ll_promocion_mapa.setVisibility(View.VISIBLE);
            // The tag carries the promotion to onPromotionsBadgeClick. It is cleared when there is
            // none, so the click does nothing.
            ll_promocion_mapa.setTag(promotion);
        } else {
            ll_promocion_mapa.setVisibility(View.GONE);
            ll_promocion_mapa.setTag(null);
        }
    }

    @OnClick(R.id.ll_promocion_mapa)
    public void onPromotionsBadgeClick() {
        if (ll_promocion_mapa.getTag() != null) {
            PromotionsResponse promotion = (PromotionsResponse) ll_promocion_mapa.getTag();

            // The alert shows the raw discount string, not the truncated badge value.
            Utils.showAlertDialog(getActivity(), String.format(getString(R.string.mapa_icono_promocion_texto_alerta), promotion.getMoneyDiscountUrban()));
        }
    }
}
