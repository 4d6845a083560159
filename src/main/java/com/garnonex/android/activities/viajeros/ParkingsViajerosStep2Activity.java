/*
 * Second step of the long-stay reservation. It shows the parking that step 1 stored in
 * NewReserveLongStaySingleton as an expandable list with its groups open, and passes a finishing
 * result back to step 1.
 */
package com.garnonex.android.activities.viajeros;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import api.singletons.NewReserveLongStaySingleton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.activities.CustomActionBarActivity;
import com.garnonex.android.adapters.ParkingsViajerosAdapter;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;

public class ParkingsViajerosStep2Activity extends CustomActionBarActivity {

	@InjectView(R.id.tv_selecciona_una_tarifa) TextView tv_selecciona_una_tarifa;
	@InjectView(R.id.list_view_parkings_viajeros) ExpandableListView list_view_parkings_viajeros;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parkings_viajeros_step2);
		ButterKnife.inject(this);
		
		configureViews();
	}

	private void configureViews() {
		
		Utils.setSpanColor(tv_selecciona_una_tarifa);
		
		NewReserveLongStaySingleton singleton = AparcaAndGoApplication.getReserveLongStay();
		// The adapter is built from the singleton's selected parking, so step 1's onContinue must
		// have set it first.
		final ParkingsViajerosAdapter parkingsViajerosAdapter = new ParkingsViajerosAdapter(this, singleton.getSelectedParking());  
		list_view_parkings_viajeros.setAdapter(parkingsViajerosAdapter);
		
		// Groups are expanded after setAdapter, because the list learns its groups from the
		// adapter; a group count of zero expands nothing.
		for(int i = 0; i < parkingsViajerosAdapter.getGroupCount(); i++) {
			list_view_parkings_viajeros.expandGroup(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// As in step 1, a RESULT_OK for RESULT_FINISH is passed upward and this screen closes, so
		// step 1 can close in turn.
		if(requestCode == Constants.RESULT_FINISH && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	@Override
	public String getScreenName() {
		return "TRAVELERS_SELECTPARKING";
	}
}
