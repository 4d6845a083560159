/*
 * Wires a ParkingsViajerosView to its layout. Eight fields are looked up by id through the
 * ButterKnife finder and cast to their declared types, and two further ids get click listeners
 * that forward to the view's methods. reset clears only the fields; the listeners stay attached to
 * their views.
 */
package com.garnonex.android.views.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.DiscountWithTextView;
import com.garnonex.android.views.fontables.FontableTextView;

public class ParkingsViajerosView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ParkingsViajerosView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_te_trasladamos, "field 'tvTeTrasladamos'");
    target.tvTeTrasladamos = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_shuttle_frequency, "field 'mTvShuttleFrequency'");
    target.mTvShuttleFrequency = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_covered, "field 'mTvCovered'");
    target.mTvCovered = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_keys_needed, "field 'mTvKeysNeeded'");
    target.mTvKeysNeeded = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSubtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_ahorro, "field 'discountWithTextView'");
    target.discountWithTextView = (DiscountWithTextView) view;
    // The services area is looked up only to attach a listener. The clicked view p0 is ignored and
    // the target's no-argument onClick runs.
    view = finder.findRequiredView(source, R.id.l_tarifas_servicios, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
    // Taps on the select button go to onProductSelected, which decides whether the booking can
    // continue.
    view = finder.findRequiredView(source, R.id.tv_selecciona_and_go, "method 'onProductSelected'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onProductSelected();
        }
      });
  }

  /**
   * The two click targets have no fields, so there is nothing to null for them here.
   */
  public static void reset(ParkingsViajerosView target) {
    target.tvTeTrasladamos = null;
    target.mTvShuttleFrequency = null;
    target.mTvCovered = null;
    target.mTvKeysNeeded = null;
    target.tvPrice = null;
    target.tvName = null;
    target.tvSubtitle = null;
    target.discountWithTextView = null;
  }
}
