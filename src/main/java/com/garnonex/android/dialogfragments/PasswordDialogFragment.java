/*
 * Shows a title-less dialog that asks for an email and requests a password reminder for it. Either
 * the send button or the keyboard's send action starts the request. After local validation it runs
 * through UserWrapper behind a progress dialog. A true response shows a toast and closes the
 * dialog; a false or failed result shows an alert. The caller's DismissListener is held in a plain
 * field and is called from onDismiss on every dismissal.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;

import org.holoeverywhere.Typefaces;

public class PasswordDialogFragment extends DialogFragment {

    @InjectView(R.id.tv_olvidado)
    TextView tv_olvidado;
    @InjectView(R.id.editTextEmail)
    EditText editTextEmail;
    /**
     * Set only through setListener and not saved in the arguments.
     */
    private DismissListener listener;


    public void setListener(DismissListener dismissListener) {
        this.listener = dismissListener;
    }


    public static PasswordDialogFragment newInstance(DismissListener listener) {
        PasswordDialogFragment passwordDialogFragment = new PasswordDialogFragment();
        passwordDialogFragment.setListener(listener);
        return passwordDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.activity_password, container, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        configureViews();
    }


    private void configureViews() {

        //title
        Utils.setSpanColor(tv_olvidado, R.string.pass_olvidado);

        // Loads the font from a raw resource each time the view is configured and applies it only
        // to the email field.
        Typeface tf = Typefaces.getFontFromRes(R.raw.vag_rounded_std_light, getActivity());
        editTextEmail.setTypeface(tf);
        editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND starts a request. Returning false leaves the action
                // unconsumed, so the keyboard's default handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        onSendClick();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    @OnClick(R.id.btnSend)
    public void onSendClick() {
        // Nothing is sent, and no progress dialog is shown, while UtilsEditText.isError reports an
        // error for the field.
        if (!UtilsEditText.isError(editTextEmail)) {
            // The progress dialog opened here is closed in both callbacks, so every response path
            // must call dismissProgressDialog.
            Utils.showProgressDialog(getActivity());
            UserWrapper userWrapper = new UserWrapper(getActivity());
            userWrapper.rememberPassword(editTextEmail.getText().toString(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    Utils.dismissProgressDialog();
                    // A dialog closed or recreated meanwhile has no activity nor views left.
                    if (getActivity() == null) {
                        return;
                    }
                    // A false response shows the same alert as a failed request and leaves the
                    // dialog open for another try.
                    if (response) {
                        UtilsEditText.dismissKeyboard(editTextEmail);
                        Toast.makeText(getActivity(), R.string.pass_ok, Toast.LENGTH_SHORT).show();
                        // dismissAllowingStateLoss avoids the exception that dismiss() throws when
                        // the response arrives after the activity has saved its state.
                        dismissAllowingStateLoss();
                    } else {
                        Utils.showAlertDialog(getActivity(), R.string.error_recordar_pass);
                    }
                }

                @Override
                public void onFailed(String errorMessage, Throwable throwable) {
                    Utils.dismissProgressDialog();
                    Utils.showAlertDialog(getActivity(), R.string.error_recordar_pass);
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is lost when the fragment is recreated by the system
        if (listener != null) {
            listener.onDismiss();
        }
        // The caller's listener runs before the framework's own dismissal handling.
        super.onDismiss(dialog);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    public interface DismissListener {
        public void onDismiss();
    }
}
