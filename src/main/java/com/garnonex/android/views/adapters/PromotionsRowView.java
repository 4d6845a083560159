/*
 * Shows one promotion as a table row. The constructor inflates and binds the row, and updateView
 * writes the name, amount and end date and picks a background colour.
 */
package com.garnonex.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import api.wrappers.user.PromotionsResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class PromotionsRowView extends LinearLayout {

	@InjectView(R.id.tvNombre) FontableTextView tvNombre;
	@InjectView(R.id.tvImporte) FontableTextView tvImporte;
	@InjectView(R.id.tvCaducidad) FontableTextView tvCaducidad;
	@InjectView(R.id.llRoot) ViewGroup layoutRoot;

	public PromotionsRowView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.row_promotions, this);
		ButterKnife.inject(this, this);
	}

	/**
	 * The amount gets the euro sign appended, so "5" becomes "5€". isAlternate chooses between the
	 * alternate and the normal row colour; it is unboxed, so it must not be null.
	 */
	public void updateView(PromotionsResponse item, Boolean isAlternate) {
		tvNombre.setText(item.getPromotionName());
		tvImporte.setText(String.format("%s\u20AC",item.getMoneyDiscountUrban()));
		tvCaducidad.setText(item.getEndDate());
		layoutRoot.setBackgroundColor(getResources().getColor(isAlternate
				? R.color.promotions_table_alternate_row_background
				: R.color.promotions_table_row_background));
	}
}
