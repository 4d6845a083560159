/*
 * Binds the views of a ReserveLongStayPanelFragment to its fields and attaches click listeners
 * that forward to the fragment's handler methods. inject looks up every id in the given source and
 * casts it to the field's declared type. reset later nulls the fourteen view fields so the
 * fragment no longer holds them.
 */
package com.garnonex.android.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ReserveLongStayPanelFragment$$ViewInjector {
  /**
   * Each lookup is required: ButterKnife fails with the description string (the field and method
   * names) when the id is absent. A cast fails if the layout declares a different widget type.
   * target is final so the anonymous listeners can capture it.
   */
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ReserveLongStayPanelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvIncidencia, "field 'tvIncidencia' and method 'onIncidenciaClick'");
    target.tvIncidencia = (android.widget.TextView) view;
    // Click listeners pass the clicked view on only to handlers that take a View parameter, such
    // as onIncidenciaClick; confirmReservaCancel, atrasClick and onMapClick take no argument.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onIncidenciaClick(p0);
        }
      });
    // The id tvCancelLongStay fills the field tvCancel, so the id and the field name differ here.
    view = finder.findRequiredView(source, R.id.tvCancelLongStay, "field 'tvCancel' and method 'confirmReservaCancel'");
    target.tvCancel = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.confirmReservaCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.tvAtras, "field 'tvAtras' and method 'atrasClick'");
    target.tvAtras = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.atrasClick();
        }
      });
    // From here to mFrameLayout, most bindings only set a field; tvPhone and tvQR also get
    // listeners.
    view = finder.findRequiredView(source, R.id.tv_llamanos, "field 'tv_llamanos'");
    target.tv_llamanos = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_llevamos_coche, "field 'tv_llevamos_coche'");
    target.tv_llevamos_coche = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvLugar, "field 'tvLugar'");
    target.tvLugar = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvPhone, "field 'tvPhone' and method 'onPhoneClick'");
    target.tvPhone = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onPhoneClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvQR, "field 'tvQR' and method 'onQrClick'");
    target.tvQR = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onQrClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_premium, "field 'll_premium'");
    target.ll_premium = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.ivType, "field 'ivType'");
    target.ivType = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rlHeader, "field 'rlHeader'");
    target.rlHeader = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.llButtons, "field 'llButtons'");
    target.llButtons = (android.widget.LinearLayout) view;
    // paymentView fills mPaymentView and paymentFragment fills mFrameLayout. The fragment toggles
    // these two between VISIBLE and GONE.
    view = finder.findRequiredView(source, R.id.paymentView, "field 'mPaymentView'");
    target.mPaymentView = (com.garnonex.android.views.PaymentView) view;
    view = finder.findRequiredView(source, R.id.paymentFragment, "field 'mFrameLayout'");
    target.mFrameLayout = (android.widget.FrameLayout) view;
    // llSeeReserve and iv_mapa_icon only get listeners and have no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.llSeeReserve, "method 'onVerReservaClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onVerReservaClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_mapa_icon, "method 'onMapClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onMapClick();
        }
      });
  }

  /**
   * Only the fields are nulled; listeners stay attached to the views. Any fragment code that runs
   * afterwards must not rely on these fields.
   */
  public static void reset(com.garnonex.android.fragments.ReserveLongStayPanelFragment target) {
    target.tvIncidencia = null;
    target.tvCancel = null;
    target.tvAtras = null;
    target.tv_llamanos = null;
    target.tv_llevamos_coche = null;
    target.tvLugar = null;
    target.tvPhone = null;
    target.tvQR = null;
    target.ll_premium = null;
    target.ivType = null;
    target.rlHeader = null;
    target.llButtons = null;
    target.mPaymentView = null;
    target.mFrameLayout = null;
  }
}
