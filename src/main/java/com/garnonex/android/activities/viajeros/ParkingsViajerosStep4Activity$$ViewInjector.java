/*
 * Binds the header views of the reservation-summary screen into ParkingsViajerosStep4Activity
 * fields. inject looks up each id in the given source, which that activity passes as its inflated
 * list header, and reset clears the fields.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.ReserveDetailView;

// Generated code from Butter Knife. Do not modify!
public class ParkingsViajerosStep4Activity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ParkingsViajerosStep4Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvReservaConfirmada, "field 'tvReservaConfirmada'");
    target.tvReservaConfirmada = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvRecuerda, "field 'tvRecuerda'");
    target.tvRecuerda = (TextView) view;
    view = finder.findRequiredView(source, R.id.reservaDetail, "field 'reservaDetail'");
    target.reservaDetail = (ReserveDetailView) view;
  }

  /**
   * Nulls the three fields so the activity stops referencing the header's views.
   */
  public static void reset(ParkingsViajerosStep4Activity target) {
    target.tvReservaConfirmada = null;
    target.tvRecuerda = null;
    target.reservaDetail = null;
  }
}
