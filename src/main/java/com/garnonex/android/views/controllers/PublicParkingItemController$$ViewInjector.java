/*
 * Looks up the four TextViews of a parking row by id in a source object and stores them in a
 * PublicParkingItemController's fields; reset drops those references again.
 */
package com.garnonex.android.views.controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PublicParkingItemController$$ViewInjector {
  /**
   * Each lookup is required, so a layout lacking one of these ids fails here with an exception
   * naming the field, before configure could touch a null view.
   */
  public static void inject(ButterKnife.Finder finder, final PublicParkingItemController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_parking_name, "field 'tvParkingName'");
    target.tvParkingName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_parking_street, "field 'tvParkingStreet'");
    target.tvParkingStreet = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_info_1, "field 'tvInfo1'");
    target.tvInfo1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_info_2, "field 'tvInfo2'");
    target.tvInfo2 = (TextView) view;
  }

  public static void reset(PublicParkingItemController target) {
    target.tvParkingName = null;
    target.tvParkingStreet = null;
    target.tvInfo1 = null;
    target.tvInfo2 = null;
  }
}
