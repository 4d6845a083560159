/*
 * Connects a PaymentView to its layout: inject finds views by id in source, fills eight fields of
 * target and attaches click listeners. spv goes to onStartPaymentViewClick, tvCancel to
 * cancelPayment and btnFlash to onBtnFlashClick. Three ids, cameraPreview, btnQR and btnScan, all
 * go to onLoadQrClick. reset nulls the eight fields again.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PaymentView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PaymentView target, Object source) {
    View view;
    // The id spv differs from the field name; it fills startPaymentView, and a tap runs
    // onStartPaymentViewClick without the clicked view.
    view = finder.findRequiredView(source, R.id.spv, "field 'startPaymentView' and method 'onStartPaymentViewClick'");
    target.startPaymentView = (PaymentStartView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onStartPaymentViewClick();
        }
      });
    view = finder.findRequiredView(source, R.id.step1, "field 'step1'");
    target.step1 = (PaymentStep1View) view;
    view = finder.findRequiredView(source, R.id.step2, "field 'step2'");
    target.step2 = (PaymentStep2View) view;
    view = finder.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'cancelPayment'");
    target.tvCancel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.cancelPayment();
        }
      });
    // This view is both stored as previewFrameLayout and made a trigger, so tapping the camera
    // preview starts the QR reader, like btnQR and btnScan.
    view = finder.findRequiredView(source, R.id.cameraPreview, "field 'previewFrameLayout' and method 'onLoadQrClick'");
    target.previewFrameLayout = (FrameLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnFlash, "field 'btnFlash' and method 'onBtnFlashClick'");
    target.btnFlash = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The clicked view is passed on, but onBtnFlashClick reads btnFlash.isSelected() instead
          // of using it.
          target.onBtnFlashClick(p0);
        }
      });
    // The id qr_scanner fills rlQR, which gets no listener here; PaymentView only toggles its
    // visibility.
    view = finder.findRequiredView(source, R.id.qr_scanner, "field 'rlQR'");
    target.rlQR = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.miniAddCardView, "field 'miniAddCardView'");
    target.miniAddCardView = (MiniAddCardView) view;
    // btnQR gets a listener but no field, so PaymentView never refers to this view directly.
    view = finder.findRequiredView(source, R.id.btnQR, "method 'onLoadQrClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
    // btnScan likewise has only a listener; all three QR triggers call the same onLoadQrClick.
    view = finder.findRequiredView(source, R.id.btnScan, "method 'onLoadQrClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onLoadQrClick();
        }
      });
  }

  /**
   * Listeners added by inject are not removed, so a click after reset still calls target.
   */
  public static void reset(PaymentView target) {
    target.startPaymentView = null;
    target.step1 = null;
    target.step2 = null;
    target.tvCancel = null;
    target.previewFrameLayout = null;
    target.btnFlash = null;
    target.rlQR = null;
    target.miniAddCardView = null;
  }
}
