/*
 * Binds the expandable parking list and the heading of ParkingsViajerosStep2Activity's layout to
 * its fields; inject fails if either id is absent, and reset sets both fields back to null.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingsViajerosStep2Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ParkingsViajerosStep2Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_parkings_viajeros, "field 'list_view_parkings_viajeros'");
    target.list_view_parkings_viajeros = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.tv_selecciona_una_tarifa, "field 'tv_selecciona_una_tarifa'");
    target.tv_selecciona_una_tarifa = (TextView) view;
  }

  public static void reset(ParkingsViajerosStep2Activity target) {
    target.list_view_parkings_viajeros = null;
    target.tv_selecciona_una_tarifa = null;
  }
}
