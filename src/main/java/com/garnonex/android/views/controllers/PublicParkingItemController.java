/*
 * Fills one parking list row: get attaches a controller with its bound TextViews to a row view
 * once, and configure writes a parking's name, entrance address, distance and hourly price into
 * it. The row type decides which of the two info slots shows the distance and which shows the
 * price.
 */
package com.garnonex.android.views.controllers;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import api.wrappers.parking.ParkingsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.enums.PublicParkingRowType;

public class PublicParkingItemController {

    @InjectView(R.id.tv_parking_name) TextView tvParkingName;
    @InjectView(R.id.tv_parking_street) TextView tvParkingStreet;
    @InjectView(R.id.tv_info_1) TextView tvInfo1;
    @InjectView(R.id.tv_info_2) TextView tvInfo2;

    private Context mContext;

    /**
     * The controller is kept in the view's tag, so binding runs only on a view's first use and
     * recycled rows reuse it; a tag holding any other object makes the cast fail.
     */
    public static PublicParkingItemController get(View view) {
        PublicParkingItemController controller = (PublicParkingItemController) view.getTag();
        if (controller == null) {
            controller = new PublicParkingItemController(view.getContext());
            ButterKnife.inject(controller, view);
            view.setTag(controller);
        }
        return controller;
    }

    public PublicParkingItemController(Context context) {
        mContext = context;
    }

    public void configure(ParkingsResponse parking,  PublicParkingRowType rowType)
    {
        tvParkingName.setText(parking.getName());
        tvParkingStreet.setText(mContext.getString(R.string.entrada_parking, parking.getCompleteAddress()));

        // Distance is rounded to a whole number before formatting, e.g. 1234.6 becomes 1235.
        String distance = mContext.getString(R.string.distancia, Math.round(parking.getDistance()));
        String price = mContext.getString(R.string.pp_precio, parking.getHourlyPrice());

        switch (rowType) {
            case DISTANCE:
                tvInfo1.setText(distance);
                tvInfo2.setText(price);
                break;
            case PRICE:
                tvInfo1.setText(price);
                tvInfo2.setText(distance);
        }
    }

    public static int getLayoutResource() {
        return R.layout.parking_location_view;
    }
}
