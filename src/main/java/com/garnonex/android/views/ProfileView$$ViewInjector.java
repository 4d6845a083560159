/*
 * Binds the views of a ProfileView's layout to its fields and wires the phone-info icon's click to
 * the view. inject looks up each view by id in the source, casts it to the field's type and
 * assigns it, and reset clears those same fields afterwards.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.AutoCompleteTextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableEditText;
import com.garnonex.android.views.fontables.FontableTextView;

public class ProfileView$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted description if its id is absent, so the
   * layout must contain all eight ids. A view of another type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.views.ProfileView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datosPersonales, "field 'tvDatosPersonales'");
    target.tvDatosPersonales = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.etNombre, "field 'etNombre'");
    target.etNombre = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.etApellidos, "field 'etApellidos'");
    target.etApellidos = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.etEmail, "field 'etEmail'");
    target.etEmail = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.etContrasena, "field 'etContrasena'");
    target.etContrasena = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.etMovil, "field 'etMovil'");
    target.etMovil = (FontableEditText) view;
    view = finder.findRequiredView(source, R.id.etCodigoPostal, "field 'etCodigoPostal'");
    target.etCodigoPostal = (FontableEditText) view;
    // The icon gets no field, only a listener that forwards every tap to onPhoneInfoClick.
    view = finder.findRequiredView(source, R.id.ivPhoneInfo, "method 'onPhoneInfoClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onPhoneInfoClick();
        }
      });
  }

  /**
   * The click listener on the icon stays attached; only the seven view fields are nulled.
   */
  public static void reset(com.garnonex.android.views.ProfileView target) {
    target.tvDatosPersonales = null;
    target.etNombre = null;
    target.etApellidos = null;
    target.etEmail = null;
    target.etContrasena = null;
    target.etMovil = null;
    target.etCodigoPostal = null;
  }
}
