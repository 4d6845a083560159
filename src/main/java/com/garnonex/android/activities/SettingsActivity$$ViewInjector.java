/*
 * Binds the settings screen's two labels, radio group, two radio buttons and push checkbox to
 * fields of SettingsActivity, and routes taps on the save button to its onBtnSaveClick method;
 * reset later clears those same fields.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.SettingsActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted
    // description names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_push, "field 'tv_push'");
    target.tv_push = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_al_entrar, "field 'tv_al_entrar'");
    target.tv_al_entrar = (TextView) view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.radioMapa, "field 'radioMapa'");
    target.radioMapa = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radioLista, "field 'radioLista'");
    target.radioLista = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.cvPushNotification, "field 'cvPushNotification'");
    target.cvPushNotification = (CheckBox) view;
    // The save button is not stored in any field, so reset has nothing to clear for it; only its
    // listener keeps a reference to the activity.
    finder.findRequiredView(source, R.id.btnSave, "method 'onBtnSaveClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onBtnSaveClick(view);
        }
      });
  }

  /**
   * Nulls every field that inject filled so the activity no longer holds the views, while the save
   * button's listener stays attached.
   */
  public static void reset(com.garnonex.android.activities.SettingsActivity target) {
    target.tv_push = null;
    target.tv_al_entrar = null;
    target.radioGroup = null;
    target.radioMapa = null;
    target.radioLista = null;
    target.cvPushNotification = null;
  }
}
