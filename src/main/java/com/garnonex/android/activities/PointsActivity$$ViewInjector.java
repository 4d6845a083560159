/*
 * Binds the points screen's seven views onto PointsActivity's fields, looking each one up by id in
 * source, and sends clicks on the coupon button to the activity's handler. reset clears the same
 * seven fields. inject must run after a layout holding all eight ids is in place, because every
 * lookup is required.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PointsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.PointsActivity target, Object source) {
    View view;
    // findRequiredView fails with an error that carries the quoted description when the id is
    // absent. A layout missing any of these ids stops injection at that lookup.
    view = finder.findRequiredView(source, R.id.tvNumPoints, "field 'tvNumPoints'");
    target.tvNumPoints = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPtsInfo2, "field 'tvPtsInfo2'");
    target.tvPtsInfo2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPtsInfo3, "field 'tvPtsInfo3'");
    target.tvPtsInfo3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvNumEuros, "field 'tvNumEuros'");
    target.tvNumEuros = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFelicidades, "field 'tvFelicidades'");
    target.tvFelicidades = (TextView) view;
    view = finder.findRequiredView(source, R.id.llPoints, "field 'llPoints'");
    target.llPoints = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    // The coupon button is not stored in a field. After inject returns, only its listener refers
    // to the activity.
    view = finder.findRequiredView(source, R.id.btnApplyCouponCode, "method 'onApplyCouponCodeClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The clicked view p0 is ignored, so every click calls the same no-argument handler.
          target.onApplyCouponCodeClick();
        }
      });
  }

  /**
   * Only the seven fields are nulled. The listener on the coupon button stays attached and still
   * holds target.
   */
  public static void reset(com.garnonex.android.activities.PointsActivity target) {
    target.tvNumPoints = null;
    target.tvPtsInfo2 = null;
    target.tvPtsInfo3 = null;
    target.tvNumEuros = null;
    target.tvFelicidades = null;
    target.llPoints = null;
    target.progressBar = null;
  }
}
