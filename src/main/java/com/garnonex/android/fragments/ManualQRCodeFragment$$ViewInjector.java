/*
 * Binds ManualQRCodeFragment to its inflated layout: finds the QR text field and attaches click
 * listeners that call the fragment's validate and rescan handlers, while reset clears the field.
 */
package com.garnonex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableEditText;

public class ManualQRCodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ManualQRCodeFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, so each layout the fragment inflates must
    // contain all three views.
    view = finder.findRequiredView(source, R.id.etQRCode, "field 'etQRCode'");
    target.etQRCode = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.btn_valida_qr_manual, "method 'onValidaQrMannualClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onValidaQrMannualClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_rescan_qr, "method 'onRescanQRClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onRescanQRClick();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.ManualQRCodeFragment target) {
    // Only the field is cleared; the click listeners stay on the views.
    target.etQRCode = null;
  }
}
