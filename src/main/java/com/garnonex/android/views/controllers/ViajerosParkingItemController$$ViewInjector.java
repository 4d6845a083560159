/*
 * Finds the city TextView and the boat, train and airport icons of a long-stay parking row by id
 * and stores them in a ViajerosParkingItemController; reset sets all four back to null.
 */
package com.garnonex.android.views.controllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ViajerosParkingItemController$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing any of these ids throws with the field name in
   * the message.
   */
  public static void inject(ButterKnife.Finder finder, final ViajerosParkingItemController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCity, "field 'mTvCity'");
    target.mTvCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivBoat, "field 'mIvBoat'");
    target.mIvBoat = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivTrain, "field 'mIvTrain'");
    target.mIvTrain = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ivAirport, "field 'mIvAirport'");
    target.mIvAirport = (ImageView) view;
  }

  public static void reset(ViajerosParkingItemController target) {
    target.mTvCity = null;
    target.mIvBoat = null;
    target.mIvTrain = null;
    target.mIvAirport = null;
  }
}
