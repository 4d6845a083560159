/*
 * Shows one city row in a long-stay parking list: the city name plus airport, train station and
 * port icons for the parking types found there. get binds the views to a row once and keeps the
 * controller in the view's tag; configure then rewrites the row for each city it is handed.
 */
package com.garnonex.android.views.controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.wrappers.long_stay.ParkingLongStayType;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;

import java.util.List;

public class ViajerosParkingItemController {

    @InjectView(R.id.tvCity) TextView mTvCity;
    @InjectView(R.id.ivBoat) ImageView mIvBoat;
    @InjectView(R.id.ivTrain) ImageView mIvTrain;
    @InjectView(R.id.ivAirport) ImageView mIvAirport;

    /**
     * Recycled rows return the cached controller, so view lookup runs only on the first call for
     * each view.
     */
    public static ViajerosParkingItemController get(View view) {
        ViajerosParkingItemController controller = (ViajerosParkingItemController) view.getTag();
        if (controller == null) {
            controller = new ViajerosParkingItemController();
            ButterKnife.inject(controller, view);
            view.setTag(controller);
        }
        return controller;
    }

    /**
     * Each type in the list shows its matching icon, and repeated types are harmless. The icons
     * are hidden first, so a row (a recycled one too) shows only its city's types. The list must
     * not be null.
     */
    public ViajerosParkingItemController configure(String city, List<ParkingLongStayType> parkingLongStayTypes)
    {
        mTvCity.setText(city);
        mIvAirport.setVisibility(View.GONE);
        mIvTrain.setVisibility(View.GONE);
        mIvBoat.setVisibility(View.GONE);

        for(ParkingLongStayType type: parkingLongStayTypes) {

            // A type without a case here shows no icon, and a null element makes the switch throw.
            switch (type) {
                case AEROPUERTO:
                    mIvAirport.setVisibility(View.VISIBLE);
                    break;
                case ESTACION:
                    mIvTrain.setVisibility(View.VISIBLE);
                    break;
                case PUERTO:
                    mIvBoat.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return this;
    }

    public static int getLayoutResource() {
        return R.layout.controller_parking_viajero;
    }
}
