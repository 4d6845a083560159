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
     * Reuses the controller kept in the view's tag, binding and tagging a view only the first time
     * it is seen.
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
     * Each type in the list shows its matching icon, and repeated types are harmless. This method
     * only ever sets icons to VISIBLE, so any hidden state comes from the layout. The list must
     * not be null.
     */
    public ViajerosParkingItemController configure(String city, List<ParkingLongStayType> parkingLongStayTypes)
    {
        mTvCity.setText(city);

        for(ParkingLongStayType type: parkingLongStayTypes) {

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
