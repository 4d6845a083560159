/*
 * Shows a fixed under-construction layout with no behaviour of its own and reports
 * UNDER_CONSTRUCTION as its screen name.
 */
package com.garnonex.android.activities;

import android.os.Bundle;

import com.garnonex.android.R;

public class UnderConstructionActivity  extends CustomActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_under_construction);
	}

	@Override
	public String getScreenName() {
		return "UNDER_CONSTRUCTION";
	}
}
