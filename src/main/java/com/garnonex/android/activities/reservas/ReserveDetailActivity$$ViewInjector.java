/*
 * Butter Knife binding for ReserveDetailActivity: inject finds the required reservaDetailView in
 * source and stores it in the target's reserveDetailView field, and reset sets that field back to
 * null.
 */
package com.garnonex.android.activities.reservas;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.ReserveDetailView;

public class ReserveDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReserveDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reservaDetailView, "field 'reserveDetailView'");
    target.reserveDetailView = (ReserveDetailView) view;
  }

  public static void reset(ReserveDetailActivity target) {
    target.reserveDetailView = null;
  }
}
