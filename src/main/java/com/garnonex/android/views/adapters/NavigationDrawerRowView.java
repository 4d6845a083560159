/*
 * Shows one navigation drawer entry. The constructor inflates the row layout into this view and
 * binds its title and icon, and updateView fills both from the resource ids carried by a
 * NavigationDrawerType value.
 */
package com.garnonex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.enums.NavigationDrawerType;

public class NavigationDrawerRowView extends LinearLayout {

	@InjectView(R.id.tv_row_title) TextView tvRowTitle;
	@InjectView(R.id.iv_title) ImageView ivTitle;

	public NavigationDrawerRowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.row_title_navigation_drawer, this);
		ButterKnife.inject(this, this);
	}
	
	/**
	 * Both getters are used as resource ids, for the string and for the drawable.
	 */
	public void updateView(NavigationDrawerType item){
		tvRowTitle.setText(item.getStringID());
		ivTitle.setImageResource(item.getImageID());
	}
}
