/*
 * Places a ProfileDialogFragment in the activity's profile frame and acts as the fragment's
 * listener. When the fragment reports an edit, the activity returns that result code to whoever
 * started it and closes.
 */
package com.garnonex.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.garnonex.android.R;
import com.garnonex.android.dialogfragments.ProfileDialogFragment;

/**
 * Actividad de perfil de usuario
 *
 */
public class ProfileActivity extends CustomActionBarActivity implements ProfileDialogFragment.ProfileListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

        //Configuramos la vista
        configureViews();
	}
	
	/**
	 * Método para configurar las vistas de la actividad
	 */
	private void configureViews() {
		// Passing this as the ProfileListener is what routes the fragment's edit callback to
		// onProfileEdited.
		ProfileDialogFragment profileFragment = ProfileDialogFragment.newInstance(this);

		//Ponemos el profileFragment
		getSupportFragmentManager().beginTransaction().replace(R.id.profile_frame, profileFragment).commitAllowingStateLoss();
	}

	@Override
	public void onProfileEdited(int result) {
		// The result code goes back unchanged with an empty Intent. ProfileOptionsActivity watches
		// for RESULT_USER_NOT_VALIDATED.
		setResult(result, new Intent());
		finish();
	}

	@Override
	public String getScreenName() {
		return "PERSONAL_INFO";
	}
}
