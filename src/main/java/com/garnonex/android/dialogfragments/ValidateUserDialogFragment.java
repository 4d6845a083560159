/*
 * Builds a prompt from the stored user's validation type, checks the typed text with the server,
 * and on success moves to onCorrectValidate, which either closes the dialog or logs in again
 * through LoginHelper. The SMS link reaches onCorrectValidate directly, and LoginHelper's loading
 * messages arrive through onUpdateLoadingMessage into the shared progress dialog. The change-phone
 * link opens a nested AlertDialog that stays open until the server accepts a number that passes
 * the phone check.
 */
package com.garnonex.android.dialogfragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.user.LoginResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.helper.LoginHelper;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;

/**
 * Dialog that sends the text in editTextEmail to the server for validation. On success it logs in
 * again with the credentials given to newInstance and posts LoginOkEvent; without them it hands
 * back to the login section behind it.
 */
public class ValidateUserDialogFragment extends DialogFragment implements LoginHelper.LoginLoadingListener {

    /**
     * Argument key read back in onValidateAndLogin and passed as the second value of LoginOkEvent;
     * the other keys are written as literals in both factories and where they are read.
     */
    private static final String EXTRA_FROM_MENU = "from_menu";
    @InjectView(R.id.editTextEmail) EditText editTextEmail;
    @InjectView(R.id.tvValidate) TextView tvValidate;
    @InjectView(R.id.tv_olvidado) TextView tv_olvidado;

    /**
     * Only this overload stores extra_phone, which configureViews uses as a fallback when the
     * stored user has no phone.
     */
    public static ValidateUserDialogFragment newInstance(String user, String pass, String phone,
                                                         boolean isFromMenu) {
        ValidateUserDialogFragment fragment = new ValidateUserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_user", user);
        bundle.putString("extra_pass", pass);
        bundle.putString("extra_phone", phone);
        bundle.putBoolean(EXTRA_FROM_MENU, isFromMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without extra_phone, an SMS prompt shows the stored phone as it is, even when it is empty.
     */
    public static ValidateUserDialogFragment newInstance(String user, String pass,
                                                         boolean isFromMenu) {
        ValidateUserDialogFragment fragment = new ValidateUserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_user", user);
        bundle.putString("extra_pass", pass);
        bundle.putBoolean(EXTRA_FROM_MENU, isFromMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.activity_validate_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        configureViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the three injected fields when the view is destroyed.
        ButterKnife.reset(this);
    }

    private void configureViews() {
        LoginResponse user = new AppPreferences(getActivity()).getUser();
        // No prompt text is set when there is no stored user or no validation type, and types
        // without a case keep the layout's text; the link text is styled in every case.
        if (user != null && user.getValidationType() != null) {
            switch (user.getValidationType()) {
                case LLAMADA:
                    tvValidate.setText(R.string.validate_call);
                    break;
                case SMS:
                    String phone = user.getPhone();
                    // Example: stored phone empty and extra_phone given, so the prompt shows
                    // extra_phone; with a stored phone present the argument is ignored.
                    if (TextUtils.isEmpty(phone) && getArguments().containsKey("extra_phone")) {
                        phone = getArguments().getString("extra_phone");
                    }
                    tvValidate.setText(getString(R.string.validate_sms, phone));
                    break;
            }
        }
        Utils.setSpanColor(tv_olvidado, R.string.validate_pagina);
    }

    @OnClick(R.id.btnSend)
    public void onSendClick() {
        // The request is sent only when UtilsEditText.isErrorLength reports no error for the field
        // with a limit of 4; otherwise nothing happens here.
        if (!UtilsEditText.isErrorLength(editTextEmail, 4)) {
            UserWrapper userWrapper = new UserWrapper(getActivity());
            Utils.showProgressDialog(getActivity(), userWrapper);
            userWrapper.validateUser(editTextEmail.getText().toString(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    // A true response keeps the progress dialog open, since onCorrectValidate
                    // closes it itself on each of its paths; false or a failure closes it and
                    // shows validate_error.
                    if (response) {
                        onCorrectValidate();
                    } else {
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.validate_error);
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    Utils.dismissProgressDialog();
                    Utils.showAlertDialog(getActivity(), R.string.validate_error);
                }
            });
        }
    }

    private void onCorrectValidate() {
        Bundle bundle = getArguments();
        String user = bundle.getString("extra_user");
        String pass = bundle.getString("extra_pass");
        // Opened without them (a new phone saved in the profile): the login section behind holds
        // the e-mail and logs in with the password.
        if (TextUtils.isEmpty(user)) {
            Utils.dismissProgressDialog();
            dismissAllowingStateLoss();
            return;
        }
        LoginHelper helper = new LoginHelper(getActivity());
        // This fragment is passed as the LoginLoadingListener, so the login's progress messages
        // update the progress dialog through onUpdateLoadingMessage.
        helper.login(user, pass, this, new ApiListener<LoginResponseType>() {

            @Override
            public void onResponse(LoginResponseType response) {
                Utils.dismissProgressDialog();
                if (response.equals(LoginResponseType.OK)) {
                    onValidateAndLogin();
                } else {
                    // On a non-OK login the dialog stays open and the prompt is rebuilt from
                    // whatever user AppPreferences now holds.
                    configureViews();
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.default_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onValidateAndLogin() {
        // Posts the success event before hiding the keyboard and dismissing, while editTextEmail
        // is still bound.
        BusProvider.getInstance().post(new LoginOkEvent(false, getArguments().getBoolean(EXTRA_FROM_MENU)));
        UtilsEditText.dismissKeyboard(editTextEmail);
        dismissAllowingStateLoss();
    }

    @Override
    public void onUpdateLoadingMessage(String message) {
        Utils.updateProgressDialog(getActivity(), message);
    }

    @OnClick(R.id.tvSMS)
    public void onSendSMSClick() {
        // Opens the progress dialog that onCorrectValidate expects to close, then goes straight to
        // it without calling validateUser.
        Utils.showProgressDialog(getActivity());
        onCorrectValidate();
    }

    @OnClick(R.id.tvPhone)
    public void onChangePhoneClick() {
        final EditText editText = new EditText(getActivity());
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint(R.string.cambiar_telefono);
        // Both buttons are created with null listeners; the positive one is replaced once the
        // dialog is shown so that an invalid number does not close it.
        final AlertDialog phoneDialog = new AlertDialog.Builder(getActivity()).setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        phoneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only after the dialog is shown, which is why the
                // listener is attached inside onShow.
                Button positiveButton = phoneDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number goes to the server only when UtilsEditText.isErrorPhone
                        // reports no error; otherwise the dialog stays open for correction.
                        if (!UtilsEditText.isErrorPhone(editText)) {
                            updatePhone(phoneDialog, editText.getText().toString());
                        }
                    }
                });
            }
        });
        phoneDialog.show();
    }

    private void updatePhone(final AlertDialog phoneDialog, String phone) {
        Utils.showProgressDialog(getActivity());
        new UserWrapper(getActivity()).updatePhone(phone, new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                Utils.dismissProgressDialog();
                // Only a true response closes the phone dialog; false or a failure leaves it open
                // so the user can retry.
                if (response) {
                    Toast.makeText(getActivity(), R.string.cambiar_telefono_ok, Toast.LENGTH_SHORT).show();
                    phoneDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), R.string.cambiar_telefono_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getActivity(), R.string.default_error);
            }
        });
    }

}
