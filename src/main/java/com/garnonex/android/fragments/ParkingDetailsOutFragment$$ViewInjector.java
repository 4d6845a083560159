/*
 * Binds the six views of the parking exit details screen: final price, elapsed time, payment view,
 * and the promo row with its discount text and promo price. Each lookup is required, so a layout
 * missing any of these ids fails at injection. reset nulls all six references, and the fragment
 * triggers it from onDestroyView through ButterKnife.reset.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.PaymentView;
import com.garnonex.android.views.fontables.FontableTextView;

public class ParkingDetailsOutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.garnonex.android.fragments.ParkingDetailsOutFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvFinalPrice, "field 'tvFinalPrice'");
    target.tvFinalPrice = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.paymentView, "field 'mPaymentView'");
    target.mPaymentView = (PaymentView) view;
    view = finder.findRequiredView(source, R.id.llPromo, "field 'mLlPromo'");
    target.mLlPromo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvPromo, "field 'mTvPromo'");
    target.mTvPromo = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvFinalPricePromo, "field 'mTvFinalPricePromo'");
    target.mTvFinalPricePromo = (FontableTextView) view;
  }

  public static void reset(com.garnonex.android.fragments.ParkingDetailsOutFragment target) {
    target.tvFinalPrice = null;
    target.tvTime = null;
    target.mPaymentView = null;
    target.mLlPromo = null;
    target.mTvPromo = null;
    target.mTvFinalPricePromo = null;
  }
}
