/*
 * Hosts a MatriculasView: it inflates activity_matriculas, then hands the view the vehicle-data
 * title, a false flag and the support fragment manager.
 */
package com.garnonex.android.activities;

import android.os.Bundle;

import com.garnonex.android.R;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.views.MatriculasView;

/**
 * Lets the user pick one of his licence plates. MatriculasView posts the chosen plate on the bus
 * and closes this screen.
 */
public class MatriculasActivity extends CustomActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matriculas);

        // findViewById only finds the view after setContentView above, so these lines must stay
        // below it.
        MatriculasView matriculasView = (MatriculasView) findViewById(R.id.matriculasView);
        matriculasView.init(R.string.datos_vehiculo, false, getSupportFragmentManager());
    }

    @Override
    public String getScreenName() {
        return Constants.SCREEN_LICENSE_PLATES;
    }
}
