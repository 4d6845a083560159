/*
 * Shows an untitled dialog where the user enters card details in a RegisterCardView and sends them
 * through CardWrapper. Views are bound in onViewCreated. The register click validates with
 * checkCard and then calls addCard. On success it shows a toast, notifies the listener and closes.
 * On failure it shows an alert and the dialog stays open for another try. The help link hands a
 * string resource to Utils.sendEmail.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.card.CardWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.RegisterCardView;
import com.garnonex.android.views.fontables.FontableTextView;

public class AddCardDialogFragment extends DialogFragment {

	//-------------------------//
	//- VIEWS ANNOTATIONS     -//
	//-------------------------//
	@InjectView(R.id.cardView)
	RegisterCardView cardView;
	@InjectView(R.id.tv_datos_tarjetas)
	FontableTextView mTvDatosTarjetas;

	/**
	 * Set only through newInstance or setListener and not saved in arguments, so it can be null;
	 * onResponse checks for null before using it.
	 */
	private AddCardDialogListener listener;

	//-------------------------//
	//- PUBLIC METHODS               -//
	//-------------------------//

	public static AddCardDialogFragment newInstance(AddCardDialogListener listener) {
		AddCardDialogFragment fragment = new AddCardDialogFragment();
		fragment.setListener(listener);
		return fragment;
	}

	public void setListener(AddCardDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested here, before the content view is attached, which is
        // the point where window features must be set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		return inflater.inflate(R.layout.dialog_fragment_add_card, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding must come before setSpanColor, because mTvDatosTarjetas stays null until inject
		// runs.
		ButterKnife.inject(this, view); //Injection
		Utils.setSpanColor(mTvDatosTarjetas);
	}

	//-------------------------//
	//- ON_CLICK LISTENERS    -//
	//-------------------------//

	@OnClick(R.id.tvHelp)
	public void onHelpClick() {
		Utils.sendEmail(getActivity(), R.string.newlogin_help_register);
	}

	@OnClick(R.id.btRegistrate)
	public void onRegisterClick() {
		// If checkCard returns false, no request is sent.
		if (cardView.checkCard()) {
			addCard();
		}
	}

	//-------------------------//
	//- PRIVATE METHODS       -//
	//-------------------------//

	private void addCard() {
		// The card is read from the view when the user submits, and the callback runs later,
		// possibly after the fragment has lost its activity.
		new CardWrapper(getActivity()).addCard(cardView.getCard(), new ApiListener<String>() {
			@Override
			public void onResponse(String response) {
				// Called before the activity check, so the progress dialog is closed even when the
				// user has already left.
				Utils.dismissProgressDialog();
				// Nothing more once the user has left the dialog: it no longer has an activity.
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), R.string.profile_ok, Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onDismiss();
				}
				// The state-loss variant lets the dialog close even if the response arrives after
				// the activity saved its state.
				dismissAllowingStateLoss();
			}

			@Override
			public void onFailed(String exceptionMessage, Throwable reason) {
				// The dialog is not closed here, so the user can correct the card and try again.
				Utils.showAlertDialog(getActivity(), R.string.error_tarjetas);
			}
		});
	}

	//-------------------------//
	//- INNER AND ANONYMOUS CLASSESS-//
	//-------------------------//

	public interface AddCardDialogListener {
		/**
		 * Called only after a card has been added successfully, before the dialog closes.
		 */
		void onDismiss();
	}
}
