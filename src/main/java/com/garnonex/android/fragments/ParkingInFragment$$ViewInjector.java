/*
 * Binds the parking entry screen's description text and flash button, and wires click handlers.
 * Clicks on btnQR, cameraPreview and btnScan all call onLoadQrClick, and a click on btnFlash calls
 * onBtnFlashClick. Every lookup is required, so the layout must contain all five ids. reset clears
 * only the two stored fields.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingInFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ParkingInFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datos_del_estacionamiento, "field 'tv_datos_del_estacionamiento'");
    target.tv_datos_del_estacionamiento = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnFlash, "field 'btnFlash' and method 'onBtnFlashClick'");
    target.btnFlash = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnFlashClick();
        }
      });
    // Bound only for its listener: no field keeps this view, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnQR, "method 'onLoadQrClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
    view = finder.findRequiredView(source, R.id.cameraPreview, "method 'onLoadQrClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnScan, "method 'onLoadQrClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.ParkingInFragment target) {
    target.tv_datos_del_estacionamiento = null;
    target.btnFlash = null;
  }
}
