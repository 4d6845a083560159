/*
 * Connects MiniAddCardView to its inflated layout by assigning twelve single view fields, wiring
 * clicks on three views (the step-two card number, the continue button and the save button) to
 * onBackClick, onContinueClick and onSaveClick, and gathering three containers into the viewsStep2
 * list. reset nulls the twelve fields and the list, while the click listeners stay attached to the
 * views.
 */
package com.garnonex.android.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class MiniAddCardView$$ViewInjector {

	public static void inject(ButterKnife.Finder finder, final MiniAddCardView target, Object source) {
	View view;
	view = finder.findRequiredView(source, R.id.tv_datos_tarjetas, "field 'mTvDatosTarjetas'");
	target.mTvDatosTarjetas = (FontableTextView) view;
	view = finder.findRequiredView(source, R.id.ed_numTarjeta, "field 'mEdNumTarjeta'");
	target.mEdNumTarjeta = (EditText) view;
	view = finder.findRequiredView(source, R.id.tv_info, "field 'mTvInfo'");
	target.mTvInfo = (FontableTextView) view;
	view = finder.findRequiredView(source, R.id.cbSave, "field 'mCbSave'");
	target.mCbSave = (CheckBox) view;
	view = finder.findRequiredView(source, R.id.spMes, "field 'mSpMes'");
	target.mSpMes = (Spinner) view;
	view = finder.findRequiredView(source, R.id.spAno, "field 'mSpAno'");
	target.mSpAno = (Spinner) view;
	view = finder.findRequiredView(source, R.id.ed_cvv, "field 'mEdCvv'");
	target.mEdCvv = (EditText) view;
	view = finder.findRequiredView(source, R.id.rb_tarjetaParticular, "field 'mRbTarjetaParticular'");
	target.mRbTarjetaParticular = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.rb_tarjetaEmpresa, "field 'mRbTarjetaEmpresa'");
	target.mRbTarjetaEmpresa = (RadioButton) view;
	view = finder.findRequiredView(source, R.id.radioGroup, "field 'mRadioGroup'");
	target.mRadioGroup = (RadioGroup) view;
	view = finder.findRequiredView(source, R.id.llStep1, "field 'mLlStep1'");
	target.mLlStep1 = (ViewGroup) view;
	// tvNumCardStep2 is both a field and a click target; tapping it calls onBackClick to return to
	// step one.
	view = finder.findRequiredView(source, R.id.tvNumCardStep2, "field 'tvNumCardStep2' and method 'onBackClick'");
	target.tvNumCardStep2 = (FontableTextView) view;
	view.setOnClickListener(
		new android.view.View.OnClickListener() {
			public void onClick(
				android.view.View p0
			) {
				target.onBackClick();
			}
		}
	);
	// btnContinue and btnSave are looked up only to attach listeners, so no field holds them and
	// reset has nothing to clear for them.
	view = finder.findRequiredView(source, R.id.btnContinue, "method 'onContinueClick'");
	view.setOnClickListener(
		new android.view.View.OnClickListener() {
			public void onClick(
				android.view.View p0
			) {
				target.onContinueClick();
			}
		}
	);
	view = finder.findRequiredView(source, R.id.btnSave, "method 'onSaveClick'");
	view.setOnClickListener(
		new android.view.View.OnClickListener() {
			public void onClick(
				android.view.View p0
			) {
				target.onSaveClick();
			}
		}
	);
	// The list keeps the order llStep2, llSpinners, llRadios; each lookup uses "viewsStep2" as its
	// description, so a missing id reports the list rather than the single view.
	target.viewsStep2 = ButterKnife.Finder.listOf(
	finder.findRequiredView(source, R.id.llStep2, "viewsStep2"),
		finder.findRequiredView(source, R.id.llSpinners, "viewsStep2"),
		finder.findRequiredView(source, R.id.llRadios, "viewsStep2"));
  }


	/**
	 * Listeners set in inject are not removed here.
	 */
	public static void reset(MiniAddCardView target) {
	target.mTvDatosTarjetas = null;
	target.mEdNumTarjeta = null;
	target.mTvInfo = null;
	target.mCbSave = null;
	target.mSpMes = null;
	target.mSpAno = null;
	target.mEdCvv = null;
	target.mRbTarjetaParticular = null;
	target.mRbTarjetaEmpresa = null;
	target.mRadioGroup = null;
	target.mLlStep1 = null;
	target.tvNumCardStep2 = null;
	target.viewsStep2 = null;

  }

}
