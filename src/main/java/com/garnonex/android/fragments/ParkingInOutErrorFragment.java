/*
 * Shows an entry/exit error screen for a parking, choosing layout and wording from the arguments
 * built by newInstance. onCreate reads the optional serialized parking. When it is absent, the
 * case is long stay and the barrier type defaults to CON_BARRERA; when present, the type comes
 * from the parking's device value. onCreateView inflates the matching layout, binds the views and
 * fills both texts. The forward button only posts an AdelanteEvent on the shared bus, leaving
 * navigation to whoever listens for it.
 */
package com.garnonex.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.wrappers.parking.ParkingsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.enums.ParkingType;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AdelanteEvent;
import com.garnonex.android.views.fontables.FontableTextView;

import java.io.Serializable;

/**
 * Fragment que muestra el mensaje de error de Entrada/Salida
 */
public class ParkingInOutErrorFragment extends Fragment
{
    /**
     * Interface
     */
    public interface ParkingInOutErrorFragmentListener extends Serializable
    {
        void onBtnAdelanteClick();
    }

    /**
     * UI
     */
    @InjectView(R.id.tv_error_parking_in_title) FontableTextView tvErrorParkingInTitle;
    @InjectView(R.id.tv_error_parking_in_desc) FontableTextView tvErrorParkingInDesc;

    /**
     * DATAS
     */
    private boolean longStay;
    private ParkingsResponse parking;
    private ParkingType parkingType;

    /**
     * A null parking leaves the bundle empty, which onCreate reads as long stay; the key "parking"
     * must match the one read there.
     */
    public static ParkingInOutErrorFragment newInstance(ParkingsResponse parking)
    {
        ParkingInOutErrorFragment fragment = new ParkingInOutErrorFragment();

        // Bundle de argumentos
        Bundle args = new Bundle();

        // Serializo el parking si no es nulo
        if (parking != null)
        {
            args.putSerializable("parking", parking);
        }

        // Agrego los argumentos al fragmento
        fragment.setArguments(args);

        // Devuelvo un fragmento con los argumentos asignados
        return fragment;
    }

    public ParkingInOutErrorFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // getArguments() is expected to be non-null here, which holds when the fragment is made
        // through newInstance; the plain constructor sets no arguments.
        super.onCreate(savedInstanceState);

        // Obtengo el parking; sin parking se trata de larga estancia
        if (getArguments().containsKey("parking"))
        {
            parking = (ParkingsResponse) getArguments().getSerializable("parking");
            longStay = false;
        }
        else
        {
            // Long stay leaves parking null, so the type below falls back to CON_BARRERA and the
            // toll texts are shown.
            longStay = true;
        }

        // Configuro el tipo de parking
        parkingType = parking != null ? ParkingType.fromValue(parking.getDevice()) : ParkingType.CON_BARRERA;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstance)
    {
        // Inflo el layout para este fragmento
        View v = inflater.inflate(longStay ? R.layout.fragment_parking_in_out_error_long_stay : R.layout.fragment_parking_in_out_error, container, false);
        ButterKnife.inject(this, v);

        configureViews();

        return v;
    }

    private void configureViews()
    {
        // Both texts use the same test: CON_BARRERA gives the toll title and description, and any
        // other type gives the no-toll pair.
        tvErrorParkingInTitle.setText(parkingType == ParkingType.CON_BARRERA ? R.string.parking_in_out_error_title_toll : R.string.parking_in_out_error_title_no_toll);
        tvErrorParkingInDesc.setText(parkingType == ParkingType.CON_BARRERA ? R.string.parking_in_out_error_desc_toll : R.string.parking_in_out_error_desc_no_toll);
    }

    @OnClick(R.id.btnAdelante)
    public void onAdelanteClick()
    {
        // Navigation is left to whatever is subscribed for AdelanteEvent on this bus instance.
        BusProvider.getInstance().post(new AdelanteEvent());
    }

}
