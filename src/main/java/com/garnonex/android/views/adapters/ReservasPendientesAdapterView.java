/*
 * Renders one pending reservation card. After inflation and binding in the constructor, updateView
 * hands the reservation to the header view. It then formats the parking name and the in and out
 * dates into one text line, and picks the card background from whether the car is in.
 */
package com.garnonex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import api.wrappers.long_stay.ReservationsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.HeaderDefaultView;
import com.garnonex.android.views.fontables.FontableTextView;

public class ReservasPendientesAdapterView extends LinearLayout {

    @InjectView(R.id.reservas_pendientes_header_view) HeaderDefaultView mReservasPendientesHeaderView;
    @InjectView(R.id.tv_aeropuerto_barcelona_del_al) FontableTextView mTvAeropuertoBarcelonaDelAl;

    public ReservasPendientesAdapterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.reservas_pendientes_adapter_view, this);
        ButterKnife.inject(this, this);
    }

    /**
     * The parking name and the two dates are substituted, in that order, into the
     * aeropuerto_barcelona_del_al format string.
     */
    private void setViews(String parkingname, String inDate, String outDate){
        String data = getContext().getString(R.string.aeropuerto_barcelona_del_al, parkingname,
                inDate, outDate);
        mTvAeropuertoBarcelonaDelAl.setText(data);
    }

    public void updateView(final ReservationsResponse reservation){
        mReservasPendientesHeaderView.configure(reservation);
        setViews(reservation.getParkingName(),
                Utils.getStringFromDate(reservation.getInDate(),"dd/MM/yyyy"),
                Utils.getStringFromDate(reservation.getOutDate(),"dd/MM/yyyy"));
        // A car that is in gets the active card background; otherwise the default parking card
        // background is used.
        setBackgroundResource(reservation.isCarIn() ? R.drawable.card_reserve_active_states : R.drawable.parking_card_background_states);

        int padding = Utils.dpToPixels(getContext(), 10);
        // Padding is set after the background, because setBackgroundResource can replace the
        // view's padding with the drawable's own. The value 10 is passed through Utils.dpToPixels
        // and applied to all four sides.
        setPadding(padding, padding, padding, padding);
    }
}
