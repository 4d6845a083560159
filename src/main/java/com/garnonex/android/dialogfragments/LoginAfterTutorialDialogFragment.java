/*
 * Shows an untitled dialog containing a LoginView and an email field that suggests the device's
 * email addresses. A valid email sent with the register button or the keyboard's send action is
 * passed to PromotionsWrapper. This dialog then closes and opens NewLoginDialogFragment with that
 * email. Skip only closes it. Between onResume and onPause it is registered on the Otto bus, so a
 * LoginOkEvent hides the keyboard and closes it.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import api.wrappers.promotions.PromotionsWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.garnonex.android.R;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.newlogin.LoginView;
import com.squareup.otto.Subscribe;

public class LoginAfterTutorialDialogFragment extends DialogFragment {

	@InjectView(R.id.editTextEmailRegister)
	AutoCompleteTextView mEditTextEmailRegister;
	@InjectView(R.id.tvTitle)
	TextView tvTitle;
	@InjectView(R.id.login_frame)
	LoginView login_frame;

	/**
	 * No arguments are set, so there is nothing to restore after recreation.
	 */
	public static LoginAfterTutorialDialogFragment newInstance() {
		return new LoginAfterTutorialDialogFragment();
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		return inflater.inflate(R.layout.dialog_fragment_login_after_tutorial, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view); //Injection
		// Must follow inject, because tvTitle is null until then.
		Utils.setSpanColor(tvTitle, R.string.login_aparcaygo, getResources().getColor(R.color.default_black_text_color), getResources().getColor(R.color.default_blue_text_color));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs in onStart, so the LoginView is set up again and the suggestion adapter rebuilt
		// each time the dialog becomes visible.
		login_frame.initView(getChildFragmentManager(), false);

		mEditTextEmailRegister.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown_item, Utils.tryGetDeviceEmails(getActivity())));
	}

	@OnEditorAction(R.id.editTextEmailRegister)
	public boolean onEmailEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the send action triggers registration. Returning false leaves the event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			onBtnRegisterClick();
		}
		return false;
	}

	@OnClick(R.id.buttonEnterRegister)
	public void onBtnRegisterClick() {
		// With invalid input nothing happens. With valid input the email is sent without a
		// callback, and the next dialog opens straight away.
		if (!UtilsEditText.isError(mEditTextEmailRegister)) {
			//Log email to server
			new PromotionsWrapper(getActivity()).sendEmail(mEditTextEmailRegister.getText().toString());
			//Dismiss
			dismiss();
            //Show register
            NewLoginDialogFragment.newInstance(mEditTextEmailRegister.getText().toString()).show(getFragmentManager(),"");
		}
	}

	@OnClick(R.id.btnSkip)
	public void onBtnSkipClick() {
		dismiss();
	}

	/**
	 * Called only while the fragment is registered on the bus; tvTitle's window token is used to
	 * hide the keyboard of this dialog's window.
	 */
	@Subscribe
	public void onDismiss(LoginOkEvent event) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tvTitle.getWindowToken(), 0);
		dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregister in onPause, so events are delivered only while the dialog is in
		// the foreground.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getInstance().unregister(this);
	}
}
