/*
 * Binds the views of ParkingsViajerosStep1Activity's layout to its fields and wires their events
 * to its methods. inject looks up each view by id through the ButterKnife finder, casts it to the
 * field's type and stores it on the target. The four date and hour EditTexts get click and focus
 * listeners that call showPickerDialog and onEditTextsFocusChange. The city spinner forwards
 * selections to onItemSelected, and the continue view calls onContinueClick. reset later clears
 * the stored field references.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ParkingsViajerosStep1Activity$$ViewInjector {
  /**
   * source is the object the views are searched in and is passed to the finder unchanged. The
   * target's layout must already be set, because findRequiredView fails when an id is missing, and
   * the quoted text names the field or method that needed it.
   */
  public static void inject(ButterKnife.Finder finder, final ParkingsViajerosStep1Activity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_datos_del_estacionamiento, "field 'tvDatosDelEstacionamiento'");
    target.tvDatosDelEstacionamiento = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_fecha_de_entrada, "field 'etFechaDeEntrada', method 'showPickerDialog', and method 'onEditTextsFocusChange'");
    target.etFechaDeEntrada = (EditText) view;
    // Clicks and focus changes both lead to a picker. The click calls showPickerDialog directly,
    // while the focus listener leaves the choice to onEditTextsFocusChange, which opens the picker
    // only when focus is gained.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // The cast to EditText holds because p0 is the view this listener was set on.
          target.showPickerDialog((EditText) p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0, boolean p1
        ) {
          target.onEditTextsFocusChange((EditText) p0, p1);
        }
      });
    // The exit date and the two hour fields below get the same two listeners, so all four fields
    // open their picker the same way.
    view = finder.findRequiredView(source, R.id.et_fecha_de_salida, "field 'etFechaDeSalida', method 'showPickerDialog', and method 'onEditTextsFocusChange'");
    target.etFechaDeSalida = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.showPickerDialog((EditText) p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0, boolean p1
        ) {
          target.onEditTextsFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.et_codigo_promocional, "field 'etCodigoPromocional'");
    target.etCodigoPromocional = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_hora_de_entrada, "field 'etHoraDeEntrada', method 'showPickerDialog', and method 'onEditTextsFocusChange'");
    target.etHoraDeEntrada = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.showPickerDialog((EditText) p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0, boolean p1
        ) {
          target.onEditTextsFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.et_hora_de_salida, "field 'etHoraDeSalida', method 'showPickerDialog', and method 'onEditTextsFocusChange'");
    target.etHoraDeSalida = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.showPickerDialog((EditText) p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          View p0, boolean p1
        ) {
          target.onEditTextsFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.tvParkingName, "field 'tvParkingName'");
    target.tvParkingName = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.sp_ciudad, "field 'spinner_ciudad' and method 'onItemSelected'");
    target.spinner_ciudad = (Spinner) view;
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        // Selections are forwarded with the adapter view, row view, position and row id unchanged;
        // onItemSelected ignores position 0, the placeholder row.
        @Override
        public void onItemSelected(
          AdapterView<?> p0, View p1, int p2, long p3
        ) {
          target.onItemSelected(p0, p1, p2, p3);
        }

        // No method is bound for an empty selection, so this callback does nothing.
        @Override
        public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.ll_extraServices, "field 'll_scroll_view'");
    target.ll_scroll_view = (ViewGroup) view;
    // Only the click method is bound here; the continue view is not stored on the target.
    view = finder.findRequiredView(source, R.id.tv_continua_and_go, "method 'onContinueClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onContinueClick();
        }
      });
    // The list finds sp_ciudad and ll_extraServices again, so those two views are both single
    // fields and list members. configureOldViews shows the whole list at once through the VISIBLE
    // setter.
    target.mOldSelectorViews = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.sp_ciudad, "mOldSelectorViews"), 
        finder.findRequiredView(source, R.id.ll_extraServices, "mOldSelectorViews"), 
        finder.findRequiredView(source, R.id.tv_en_que_ciudad_quieres_aparcar, "mOldSelectorViews"), 
        finder.findRequiredView(source, R.id.old_selector_divider, "mOldSelectorViews"), 
        finder.findRequiredView(source, R.id.horizontalScrollView, "mOldSelectorViews"));
  }

  /**
   * Clears each field reference that inject set; the listeners attached there stay on the views
   * themselves.
   */
  public static void reset(ParkingsViajerosStep1Activity target) {
    target.tvDatosDelEstacionamiento = null;
    target.etFechaDeEntrada = null;
    target.etFechaDeSalida = null;
    target.etCodigoPromocional = null;
    target.etHoraDeEntrada = null;
    target.etHoraDeSalida = null;
    target.tvParkingName = null;
    target.progressBar = null;
    target.spinner_ciudad = null;
    target.ll_scroll_view = null;
    target.mOldSelectorViews = null;
  }
}
