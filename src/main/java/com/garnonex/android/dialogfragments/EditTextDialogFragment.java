/*
 * Shows an AlertDialog built from dialog_add_matricula with a single EditText and OK and Cancel
 * buttons, and passes the entered text to a listener. onCreateDialog creates the buttons without
 * handlers. setDialogListener attaches them once the dialog is shown, which replaces the default
 * behaviour of closing on any button press. OK closes the dialog and passes the text on only when
 * UtilsEditText.isError reports no error. Both OK and Cancel hide the keyboard before closing.
 */
package com.garnonex.android.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnonex.android.R;
import com.garnonex.android.utils.UtilsEditText;

public class EditTextDialogFragment extends DialogFragment {

	//-------------------------//
	//- PRIVATE ATTRIBUTES    -//
	//-------------------------//

	private EditText mEditText;
	/**
	 * Must be set before OK is accepted, because onAcceptClick calls it without a null check; it
	 * is not restored after recreation.
	 */
	private EditTextDialogListener listener;

	//-------------------------//
	//- PUBLIC METHODS               -//
	//-------------------------//

	public static EditTextDialogFragment newInstance(EditTextDialogListener listener) {
		EditTextDialogFragment fragment = new EditTextDialogFragment();
		fragment.setListener(listener);
		return fragment;
	}

	public void setListener(EditTextDialogFragment.EditTextDialogListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent because the AlertDialog supplies its own container through
		// setView.
		View dialogView = inflater.inflate(R.layout.dialog_add_matricula, null);

		mEditText = (EditText) dialogView.findViewById(R.id.etNewMatricula);

		builder.setView(dialogView).setInverseBackgroundForced(true) // Para mostrar los botones en blanco.
				.setPositiveButton(android.R.string.ok, null) // El listener se asignara despues.
				.setNegativeButton(android.R.string.cancel, null); // El listener se asignara despues.

		// Creamos el AlertDialog y asociamos los listeners. Usamos un AlertDialog para poder manejar el dissmis de los botones negativo y positivo.
		final AlertDialog alertDialog = builder.create();
		setDialogListener(alertDialog);

		return alertDialog;
	}

	//-------------------------//
	//- PRIVATE METHODS       -//
	//-------------------------//

	private void setDialogListener(final AlertDialog alertDialog) {
		// getButton returns the buttons only once the dialog is shown, which is why the handlers
		// are attached in onShow.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Listener boton aceptar
				Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				assert positiveButton != null;
				// Replacing the button's own click handler stops the AlertDialog from closing on
				// its own, so invalid input keeps it open.
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onAcceptClick();
					}
				});

				// Listener boton cancelar
				Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				assert negativeButton != null;
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UtilsEditText.dismissKeyboard(mEditText);
						EditTextDialogFragment.this.dismiss();
					}
				});
			}
		});
	}

	private void onAcceptClick() {
		// When isError reports an error, nothing happens and the dialog stays open for correction.
		if (!UtilsEditText.isError(mEditText)) {
			UtilsEditText.dismissKeyboard(mEditText);
			// The text is passed exactly as typed, without trimming, and before the dialog closes.
			listener.onTextEnter(mEditText.getText().toString());
			this.dismiss();
		}
	}

	//-------------------------//
	//- INNER AND ANONYMOUS CLASSESS-//
	//-------------------------//

	public interface EditTextDialogListener {
		void onTextEnter(String text);
	}
}
