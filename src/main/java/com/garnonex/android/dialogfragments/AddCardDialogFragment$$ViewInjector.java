/*
 * Binds the views of AddCardDialogFragment for ButterKnife. inject looks up each id in source and
 * casts the card view and the text view into target's fields. It also sends clicks on tvHelp and
 * btRegistrate to onHelpClick and onRegisterClick. reset sets only the two field bindings back to
 * null.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.RegisterCardView;
import com.garnonex.android.views.fontables.FontableTextView;

public class AddCardDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCardDialogFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the binding in that
    // error.
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = (RegisterCardView) view;
    view = finder.findRequiredView(source, R.id.tv_datos_tarjetas, "field 'mTvDatosTarjetas'");
    target.mTvDatosTarjetas = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvHelp, "method 'onHelpClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onHelpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btRegistrate, "method 'onRegisterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onRegisterClick();
        }
      });
  }

  /**
   * The click listeners stay attached; only the field references are cleared.
   */
  public static void reset(AddCardDialogFragment target) {
    target.cardView = null;
    target.mTvDatosTarjetas = null;
  }
}
