/*
 * Connects a PaymentStep2View to its layout: inject looks up five views by id in source, stores
 * each in the matching field of target, and sends clicks on both card labels to
 * target.onCardClick. reset sets the same five fields back to null.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class PaymentStep2View$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PaymentStep2View target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSoloTienesXPuntos, "field 'tvSoloTienesXPuntos'");
    target.tvSoloTienesXPuntos = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvTarjetaEmpresa, "field 'tvTarjetaEmpresa' and method 'onCardClick'");
    target.tvTarjetaEmpresa = (FontableTextView) view;
    // The listener is attached after the field is set, so target.tvTarjetaEmpresa already holds
    // this view when a click arrives.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // Passing the clicked view lets onCardClick compare it by identity with tvTarjetaEmpresa
          // or tvTarjetaParticular and choose cards.get(0) or cards.get(1).
          target.onCardClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTarjetaParticular, "field 'tvTarjetaParticular' and method 'onCardClick'");
    target.tvTarjetaParticular = (FontableTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onCardClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views and still call target.
   */
  public static void reset(PaymentStep2View target) {
    target.tvSoloTienesXPuntos = null;
    target.tvTitle = null;
    target.progressBar = null;
    target.tvTarjetaEmpresa = null;
    target.tvTarjetaParticular = null;
  }
}
