/*
 * Binds each layout view that ParkingDetailsView uses to its field by id, and can clear those
 * fields again. inject looks up every id in source through the Finder, casts the view to the
 * field's declared type and assigns it, and gathers the two key-related views into one list. reset
 * sets to null the same nineteen fields that inject assigns, so a field added to one method needs
 * adding to the other.
 */
package com.garnonex.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingDetailsView$$ViewInjector {
  /**
   * ButterKnife's findRequiredView throws when an id is not found in source, and the quoted text
   * names the field in that error. Each cast fails with a ClassCastException if the layout's view
   * is of another type.
   */
  public static void inject(ButterKnife.Finder finder, final ParkingDetailsView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_matricula_server, "field 'tv_matricula_server'");
    target.tv_matricula_server = (TextView) view;
    view = finder.findRequiredView(source, R.id.etMatricula, "field 'etMatricula'");
    target.etMatricula = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_precio_hora, "field 'tv_precio_hora'");
    target.tv_precio_hora = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ahorro_hora, "field 'tv_ahorro_hora'");
    target.tv_ahorro_hora = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_precio_dia, "field 'tv_precio_dia'");
    target.tv_precio_dia = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_ahorro_dia, "field 'tv_ahorro_dia'");
    target.tv_ahorro_dia = (TextView) view;
    // The layout id tv_info fills the field tvInfo, so the description quotes the field name and
    // not the id.
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvReserva, "field 'tvReserva'");
    // The view with id tvReserva must be a MyButton in the layout, or this cast fails.
    target.tvReserva = (MyButton) view;
    view = finder.findRequiredView(source, R.id.tv_te_reservamos_plaza, "field 'tv_te_reservamos_plaza'");
    target.tv_te_reservamos_plaza = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'");
    target.tvStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_bar_parking_picasso, "field 'progress_bar_parking_picasso'");
    target.progress_bar_parking_picasso = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.iv_parking_picasso, "field 'iv_parking_picasso'");
    target.iv_parking_picasso = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_small_car, "field 'mIvSmallCar'");
    target.mIvSmallCar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_medium_car, "field 'mIvMediumCar'");
    target.mIvMediumCar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_big_car, "field 'mIvBigCar'");
    target.mIvBigCar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.ll_ahorro_hora, "field 'll_ahorro_hora'");
    target.ll_ahorro_hora = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.ll_ahorro_dia, "field 'll_ahorro_dia'");
    target.ll_ahorro_dia = (ViewGroup) view;
    // The list keeps the order title first, then value, and both lookups report under the list's
    // name if missing.
    target.mKeysFields = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.tv_llaves_title, "mKeysFields"),
        finder.findRequiredView(source, R.id.tv_llaves, "mKeysFields"));
  }

  /**
   * Drops every reference taken by inject, so the target no longer holds the inflated views.
   */
  public static void reset(ParkingDetailsView target) {
    target.progressBar = null;
    target.tv_matricula_server = null;
    target.etMatricula = null;
    target.tv_precio_hora = null;
    target.tv_ahorro_hora = null;
    target.tv_precio_dia = null;
    target.tv_ahorro_dia = null;
    target.tvInfo = null;
    target.tvReserva = null;
    target.tv_te_reservamos_plaza = null;
    target.tvStatus = null;
    target.progress_bar_parking_picasso = null;
    target.iv_parking_picasso = null;
    target.mIvSmallCar = null;
    target.mIvMediumCar = null;
    target.mIvBigCar = null;
    target.ll_ahorro_hora = null;
    target.ll_ahorro_dia = null;
    target.mKeysFields = null;
  }
}
