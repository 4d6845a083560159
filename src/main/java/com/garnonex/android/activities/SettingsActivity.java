/*
 * Lets the user choose which screen the app opens on first, map (0) or list (1), and turn push
 * notifications on or off. onCreate inflates the layout, binds the views, loads the stored
 * first-screen index into screenSelected, shows it and the stored push flag in the controls, and
 * installs a radio listener that keeps screenSelected in step with the user's choice. On save, the
 * first-screen index is written locally at once. The push flag goes to the server through
 * UserWrapper and is stored locally only when the server answers true.
 */
package com.garnonex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.utils.Utils;

public class SettingsActivity extends CustomActionBarActivity {

	@InjectView(R.id.tv_push) TextView tv_push;
	@InjectView(R.id.tv_al_entrar) TextView tv_al_entrar;
	@InjectView(R.id.radioGroup) RadioGroup radioGroup;
	@InjectView(R.id.radioMapa) RadioButton radioMapa;
	@InjectView(R.id.radioLista) RadioButton radioLista;
	@InjectView(R.id.cvPushNotification) CheckBox cvPushNotification;
	
	private AppPreferences preferences;
	
	/**
	 * Holds 0 for map or 1 for list; any other stored value leaves both radios unchecked.
	 */
	private int screenSelected;
	
	@Override
    public String getScreenName() {
        return "SETTINGS";
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Views must be bound after setContentView so their ids resolve, and initializeVars must
		// run before configureViews, which reads screenSelected.
		ButterKnife.inject(this);
		
		initializeVars();
		configureViews();
		setListeners();
	}
	
	private void initializeVars() {
		preferences = new AppPreferences(this);
		
		screenSelected = preferences.getFirstAppScreen();
	}
	
	private void configureViews() {
		Utils.setSpanColor(tv_push, R.string.settings_push);
		Utils.setSpanColor(tv_al_entrar, R.string.settings_al_entrar);
		
		// A stored value other than 0 or 1 checks neither radio, and screenSelected keeps that
		// value until the user picks one.
		switch (screenSelected) {
		case 0:
			radioMapa.setChecked(true);
			break;
			
		case 1:
			radioLista.setChecked(true);
			break;

		default:
			break;
		}
		
		// Reads the push flag through a new AppPreferences on the application context instead of
		// the preferences field.
		cvPushNotification.setChecked(new AppPreferences(getApplicationContext()).getIsPushNotificationsEnabled());
	}
	
	private void setListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checked) {
				// checked is the id of the radio just selected; any other id leaves screenSelected
				// unchanged.
				switch (checked) {
				case R.id.radioMapa:
					screenSelected = 0;
					break;
					
				case R.id.radioLista:
					screenSelected = 1;
					break;

				default:
					break;
				}
			}
		});
	}
	
	@OnClick(R.id.btnSave) public void onBtnSaveClick(View v) {
		// The screen choice is saved before the server call and does not depend on its outcome.
		preferences.setFirstAppScreen(screenSelected);
		saveConfig();
	}
	
	private void saveConfig() {
		UserWrapper userWrapper = new UserWrapper(this);
		Utils.showProgressDialog(this, userWrapper);
		userWrapper.configuracion(cvPushNotification.isChecked(), new ApiListener<Boolean>() {

			@Override
			public void onResponse(Boolean response) {
				Utils.dismissProgressDialog();
				// Only a true answer stores the push flag locally and closes the screen; false
				// keeps it open behind an error alert.
				if (response) {
					Toast.makeText(SettingsActivity.this, R.string.settings_ok, Toast.LENGTH_SHORT).show();
					new AppPreferences(getApplicationContext()).setPushNotificationsEnabled(cvPushNotification.isChecked());
					finish();
				} else Utils.showAlertDialog(SettingsActivity.this, R.string.error_configuracion);
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				Utils.dismissProgressDialog();
				// On failure the locally stored push flag stays as it was, and the screen remains
				// open so the user can try again.
				Utils.showAlertDialog(SettingsActivity.this, R.string.error_configuracion);
			}
		});
	}
	
}
