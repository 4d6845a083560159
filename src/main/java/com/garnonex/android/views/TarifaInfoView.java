/*
 * A horizontal, centred row that shows one long-stay tariff's amount and days, filled in through
 * configure.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.long_stay.ParkingLongStayResponse;

import com.garnonex.android.R;

public class TarifaInfoView extends LinearLayout {

	private TextView tvAmount, tvDays;

	/**
	 * Inflates the tariff layout into itself and caches both text views at once, so configure can
	 * be called as soon as the view is constructed.
	 */
	public TarifaInfoView(final Context context) {
		super(context);
		LayoutInflater.from (context).inflate(R.layout.tarifa_info_view, this);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		getViews();
	}

	private void getViews () 
	{
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		tvDays = (TextView) findViewById(R.id.tvDays);
	}	

	/*------------------------------------------------------------------------------*
	 * Public interface
	 *------------------------------------------------------------------------------*/
	
	public void configure (ParkingLongStayResponse.Tarifa tarifa) 
	{
		// Each call overwrites both texts, so the same view can be reused for another tariff.
		tvAmount.setText(tarifa.getAmount());
		tvDays.setText(tarifa.getDays());
	}
}
