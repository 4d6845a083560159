/*
 * Connects ParkingInOutErrorFragment to its inflated layout: inject looks up the title and
 * description text views and stores them in the fragment's fields, then makes a tap on btnAdelante
 * call onAdelanteClick. Each id is fetched with findRequiredView, which throws when it is absent,
 * so the normal and long-stay layouts must both contain all three ids. reset nulls only the two
 * fields.
 */
package com.garnonex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class ParkingInOutErrorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ParkingInOutErrorFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_error_parking_in_title, "field 'tvErrorParkingInTitle'");
    target.tvErrorParkingInTitle = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_error_parking_in_desc, "field 'tvErrorParkingInDesc'");
    target.tvErrorParkingInDesc = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.btnAdelante, "method 'onAdelanteClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onAdelanteClick();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.ParkingInOutErrorFragment target) {
    target.tvErrorParkingInTitle = null;
    target.tvErrorParkingInDesc = null;
  }
}
