/*
 * Shows the first tutorial step and finishes as soon as any tutorial fragment reports through the
 * listener interface. The tutorial-launched preference is written only on a launch without
 * EXTRA_MENU, so opening the tutorial from the help menu leaves the first-launch flow untouched.
 */
package com.garnonex.android.activities;

import android.os.Bundle;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.fragments.tutorial.TutorialStep1Fragment;
import com.garnonex.android.interfaces.OnTutorialFragmentInteractionListener;
import com.garnonex.android.utils.Constants;

/**
 * Tutorial: hosts the tutorial fragments in tutorial_frame. Opened from the help menu with
 * EXTRA_MENU, or by MainActivity on the first launch, which then offers the login.
 */
public class TutorialActivity extends CustomActionBarActivity implements OnTutorialFragmentInteractionListener {

    /**
     * Package-private key: a true value marks a launch from the help menu, and a missing extra
     * reads as false.
     */
    static final String EXTRA_MENU = "extra_menu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Armed when the tutorial opens, so MainActivity shows the login dialog once it is back
        // on top, however the tutorial is closed.
        if (!getIntent().getBooleanExtra(EXTRA_MENU, false)) {
            new AppPreferences(this).setTutorialLaunched();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.tutorial_frame, new TutorialStep1Fragment()).commit();
    }

    @Override
    public void onTutorialFragmentInteraction() {
        // Any interaction a fragment reports ends the tutorial; the activity keeps no step state
        // of its own.
        finish();
    }

    @Override
    public String getScreenName() {
        return Constants.SCREEN_TUTORIAL;
    }
}
