/*
 * Binds the panel fragment's layout views to its fields and wires three click handlers, then
 * offers a way to clear those fields again. inject must run once the layout exists, with source as
 * its root view, and before the fragment touches any of the bound fields. reset sets every field
 * that inject filled back to null.
 */
package com.garnonex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingDetailsPanelFragment$$ViewInjector {
  /**
   * Every lookup is required, so an id missing from source fails with the quoted description
   * naming the field and method it was meant for.
   */
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ParkingDetailsPanelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parking_detail_view, "field 'parkingDetailsView'");
    target.parkingDetailsView = (com.garnonex.android.views.ParkingDetailsView) view;
    view = finder.findRequiredView(source, R.id.llButtons, "field 'llButtons'");
    target.llButtons = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvIncidencia, "field 'tvIncidencia' and method 'onIncidenciaClick'");
    target.tvIncidencia = (android.widget.TextView) view;
    // The listener captures the final target and passes the clicked view on to onIncidenciaClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.onIncidenciaClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'confirmReservaCancel'");
    target.tvCancel = (android.widget.TextView) view;
    // The clicked view is dropped here because confirmReservaCancel takes no arguments; the same
    // holds for atrasClick below.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.confirmReservaCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.tvAtras, "field 'tvAtras' and method 'atrasClick'");
    target.tvAtras = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View p0) {
          target.atrasClick();
        }
      });
    view = finder.findRequiredView(source, R.id.parking_detail_frame, "field 'parkingDetailFrame'");
    target.parkingDetailFrame = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.header_slide_view, "field 'headerSlideView'");
    target.headerSlideView = (com.garnonex.android.views.HeaderSlideView) view;
  }

  /**
   * Clears the same seven fields that inject sets, so the fragment no longer points at views from
   * a layout it has discarded.
   */
  public static void reset(com.garnonex.android.fragments.ParkingDetailsPanelFragment target) {
    target.parkingDetailsView = null;
    target.llButtons = null;
    target.tvIncidencia = null;
    target.tvCancel = null;
    target.tvAtras = null;
    target.parkingDetailFrame = null;
    target.headerSlideView = null;
  }
}
