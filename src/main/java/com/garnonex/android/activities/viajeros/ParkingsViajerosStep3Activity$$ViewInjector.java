/*
 * Binds the views of the booking-confirmation layout into ParkingsViajerosStep3Activity fields and
 * wires up its click and focus callbacks. inject looks up each view id in the source through the
 * Finder, casts it to the field's type and assigns it. reset later clears the same fields. The
 * activity calls ButterKnife.inject(this) after setContentView, so every id here must exist in
 * that layout.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

// Generated code from Butter Knife. Do not modify!
public class ParkingsViajerosStep3Activity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description naming the field or methods bound to that id,
   * which the library uses in its error if the id is absent from the source. A cast throws
   * ClassCastException when the view's type in the layout differs from the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final ParkingsViajerosStep3Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_extraServices, "field 'll_extraServices'");
    target.ll_extraServices = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvExtraTitle, "field 'tvExtraTitle'");
    target.tvExtraTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvFinalPrice, "field 'tvFinalPrice'");
    target.tvFinalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTrasladoTitle, "field 'tvTrasladoTitle'");
    target.tvTrasladoTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.spTerminalIda, "field 'spTerminalIda'");
    target.spTerminalIda = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spTerminalVuelta, "field 'spTerminalVuelta'");
    target.spTerminalVuelta = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spMatricula, "field 'spMatricula'");
    target.spMatricula = (Spinner) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.etPasajerosIda, "field 'etPasajerosIda'");
    target.etPasajerosIda = (EditText) view;
    view = finder.findRequiredView(source, R.id.etPasajerosVuelta, "field 'etPasajerosVuelta'");
    target.etPasajerosVuelta = (EditText) view;
    view = finder.findRequiredView(source, R.id.etMatricula, "field 'etMatricula', method 'onMatriculaClick', and method 'onMatriculaFocusChange'");
    target.etMatricula = (EditText) view;
    // Both listeners forward to the activity. onMatriculaClick receives the view, and
    // onMatriculaFocusChange receives the view and the new focus state; both handlers open the
    // login dialog.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onMatriculaClick(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0, 
          boolean p1
        ) {
          target.onMatriculaFocusChange(p0, p1);
        }
      });
    target.etShip = (EditText) finder.findRequiredView(source, R.id.etShip, "field 'etShip'");
    // tvReserva is bound only for its click listener and no field holds it, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.tvReserva, "method 'onDoReserveClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onDoReserveClick();
        }
      });
  }

  /**
   * Nulls every injected field so the activity stops referencing its views; the listeners set on
   * the views are left in place.
   */
  public static void reset(ParkingsViajerosStep3Activity target) {
    target.ll_extraServices = null;
    target.tvExtraTitle = null;
    target.tvFinalPrice = null;
    target.tvTrasladoTitle = null;
    target.spTerminalIda = null;
    target.spTerminalVuelta = null;
    target.spMatricula = null;
    target.progressBar = null;
    target.etPasajerosIda = null;
    target.etPasajerosVuelta = null;
    target.etMatricula = null;
    target.etShip = null;
  }
}
