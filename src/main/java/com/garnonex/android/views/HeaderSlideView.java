/*
 * A header for one parking that shows its name, full address and opening hours, and starts
 * navigation to the parking's coordinates when the map icon is tapped. init stores the parking and
 * fills the texts, so it must follow construction. The tap handler reads the same stored parking.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.wrappers.parking.ParkingsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.fontables.FontableTextView;

public class HeaderSlideView extends RelativeLayout {
 
	@InjectView(R.id.tv_parking_name) TextView tv_parking_name;
	@InjectView(R.id.tv_parking_street) TextView tv_parking_street;
	@InjectView(R.id.tv_horario) FontableTextView tv_horario;
	private ParkingsResponse parking;
	
	public HeaderSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.header_slide_view, this);
		
		this.setBackgroundResource(R.drawable.search_background);
		// Injection is skipped in the layout editor preview, so the fields stay null there.
		if (!isInEditMode()) {
			ButterKnife.inject(this, this);
		}
	}

	public void init(ParkingsResponse parking) {
		this.parking = parking;
		configureViews();
	}
	
	private void configureViews() {
		tv_parking_name.setText(parking.getName());
		tv_parking_street.setText(parking.getCompleteAddress());
		tv_horario.setText(parking.getHorary(getContext()));
	}
	
    //HANDLERS
    @SuppressWarnings("unused")
    @OnClick(R.id.iv_mapa_icon)
    public void onMapIconClick() {

    	// Taps before init do nothing. After navigation is launched, an event with EVENT_RUTA_GPS
    	// is sent through Utils.sendEvent.
    	if (parking != null) {

    		Utils.launchNavigation(getContext(), parking.getLat(), parking.getLng());
    		Utils.sendEvent(getContext(), Constants.EVENT_RUTA_GPS);
    	}
    }
	
	
	
}
