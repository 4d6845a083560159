/*
 * A discount display that swaps between a loading spinner and a value with its label.
 * setInitStatus shows only the progress bar. setDiscountText fills the label without changing
 * visibility. setDiscountValue fills the value, shows both texts and hides the bar.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class DiscountWithTextView extends LinearLayout {

	@InjectView (R.id.tv_ahorro_value) FontableTextView mTvAhorroValue;
	@InjectView (R.id.tv_ahorro_text) FontableTextView mTvAhorroText;
	@InjectView (R.id.progressBar) ProgressBar mProgressBar;
	
	public DiscountWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.view_discount_with_text, this);
		ButterKnife.inject(this, this);
	}
	
	public void setInitStatus() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTvAhorroValue.setVisibility(View.GONE);
		mTvAhorroText.setVisibility(View.GONE);
	}
	
	/**
	 * Safe to call while loading: the label stays hidden until setDiscountValue makes it visible.
	 */
	public void setDiscountText(String text) {
		mTvAhorroText.setText(text);
	}
	
	public void setDiscountValue(String value) {
		mTvAhorroValue.setText(value);
		mProgressBar.setVisibility(View.GONE);
		mTvAhorroValue.setVisibility(View.VISIBLE);
		mTvAhorroText.setVisibility(View.VISIBLE);
	}
	
}
