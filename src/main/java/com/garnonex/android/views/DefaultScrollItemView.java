/*
 * A selectable row item that shows an icon and a text for a long-stay parking. setParkingLongStay
 * stores the parking, shows its name and picks the icon from its type. Selection lives on the
 * icon, since setSelected and isSelected both delegate to it. setListener reports the first tap on
 * an unselected icon as a click on the whole item.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingLongStayType;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class DefaultScrollItemView extends LinearLayout {

	@InjectView(R.id.iv_item) ImageView mIvItem;
	@InjectView(R.id.tv_item_description) FontableTextView mTvItemDescription;
	
	/**
	 * Null until setParkingLongStay runs; getParkingId reads through it, so the parking must be
	 * set first.
	 */
	private ParkingLongStayResponse parking;
	
	public DefaultScrollItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.viajeros1_scroll_item_view, this);
		ButterKnife.inject(this, this);
	}
	
	public DefaultScrollItemView(Context context, String itemDescription) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.viajeros1_scroll_item_view, this);
		ButterKnife.inject(this, this);

		mTvItemDescription.setText(itemDescription);
	}
	
	public void setParkingLongStay(ParkingLongStayResponse parking) {
		this.parking = parking;
		mTvItemDescription.setText(parking.getName());
		
		setType(parking.getType());
	}
	
	private void setType(ParkingLongStayType tipo) {
		// A type outside the three listed cases leaves the icon's current image unchanged, and a
		// null type makes the enum switch throw.
		switch (tipo) {
			case AEROPUERTO:
				mIvItem.setImageResource(R.drawable.airport_states);
				break;
				
			case ESTACION:
				mIvItem.setImageResource(R.drawable.station_states);
				break;
	
			case PUERTO:
				mIvItem.setImageResource(R.drawable.boat_states);
				break;
	
			default:
				break;
		}
	}
	
	public void setListener(final OnClickListener listener) {
		mIvItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Taps on an icon that is already selected are ignored, so the listener fires once
				// for each change to selected. The item itself, not the icon, is passed on, so the
				// listener can read the item's parking.
				if (!v.isSelected()) {					
					v.setSelected(!v.isSelected());
					listener.onClick(DefaultScrollItemView.this);
				}
			}
		});
	}
	
	@Override
	public void setSelected(boolean selected) {
		mIvItem.setSelected(selected);
	}
	
	@Override
	public boolean isSelected() {
		return mIvItem.isSelected();
	}
	
	
	public String getParkingId() {
		return this.parking.getId();
	}
	
	public ParkingLongStayResponse getParking() {
		return this.parking;
	}

}
