/*
 * A login form view that checks the email and password fields, runs the login through LoginHelper
 * behind a progress dialog, and routes the result. An alert is shown for errors, a validation
 * dialog for unvalidated users, or a profile dialog for pending registrations; otherwise a
 * LoginOkEvent goes out on the shared bus. initView must be called with a FragmentManager before
 * use, because it binds the views and sets the state that dialogs depend on. Dialogs go through
 * mDialogFragment and tryShowDialog, which stops showing them once onSaveInstanceState has run.
 */
package com.garnonex.android.views.newlogin;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Optional;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.dialogfragments.PasswordDialogFragment;
import com.garnonex.android.dialogfragments.ProfileDialogFragment;
import com.garnonex.android.dialogfragments.ValidateUserDialogFragment;
import com.garnonex.android.helper.LoginHelper;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.fontables.FontableTextView;

import org.holoeverywhere.Typefaces;

public class LoginView extends LinearLayout implements LoginHelper.LoginLoadingListener, ProfileDialogFragment.ProfileListener {

    /**
     * Filled in by ButterKnife.inject in initView; etForgotPassword stays null when the layout has
     * no such view.
     */
    @InjectView(R.id.editTextEmail)
    AutoCompleteTextView editTextEmail;
    @InjectView(R.id.editTextPass)
    EditText editTextPass;
    @InjectView(R.id.etForgotPassword)
    @Optional
    FontableTextView etForgotPassword;

    private AppPreferences preferences;
    private LoginHelper loginHelper;
    /**
     * Boxed flag set to TRUE in initView and false in onSaveInstanceState; tryShowDialog unboxes
     * it, so initView must run before any dialog is attempted.
     */
    private Boolean canShowDialog;
    /**
     * Dialog waiting to be shown; cleared only after show succeeds.
     */
    private DialogFragment mDialogFragment;
    private FragmentManager fragmentManager;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Order matters: configureViews and autoLaunchValidate use the injected fields, and
     * autoLaunchValidate also reads preferences, so both are set up first.
     */
    public void initView(FragmentManager fragmentManager, boolean isLaunchValidate) {
        this.fragmentManager = fragmentManager;
        canShowDialog = Boolean.TRUE;
        initVars();
        // This view is both target and source, so IDs are searched among its own children.
        ButterKnife.inject(this, this);
        configureViews();
        if (isLaunchValidate) autoLaunchValidate();
    }

    private void initVars() {
        preferences = new AppPreferences(getContext());
        loginHelper = new LoginHelper(getContext());
    }

    private void configureViews() {
        Typeface tf = Typefaces.getFontFromRes(R.raw.vag_rounded_std_light, getContext());
        editTextEmail.setTypeface(tf);
        editTextPass.setTypeface(tf);

        // The email field suggests addresses read from the device, using the dropdown item layout.
        editTextEmail.setAdapter(
                new ArrayAdapter<>(getContext(), R.layout.spinner_dropdown_item, Utils.tryGetDeviceEmails(getContext())));
    }

    @OnEditorAction(R.id.editTextPass)
    public boolean onTextPassEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Send action starts a login; returning false lets the editor keep its default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) loginClick();
        return false;
    }

    @OnClick(R.id.buttonEnter)
    public void loginClick() {
        // Both checks are computed before the test, so the password check is not skipped by
        // short-circuiting.
        boolean bPass = UtilsEditText.isError(editTextPass);
        boolean bMail = UtilsEditText.isError(editTextEmail);
        if (!bMail && !bPass)
            login(
                    editTextEmail.getText().toString(),
                    editTextPass.getText().toString());
    }

    private void login(String user, String pass) {
        // The progress dialog opened here is closed in onFailed or onLoginResponse, and passing
        // this as the loading listener lets LoginHelper change its message through
        // onUpdateLoadingMessage.
        Utils.showProgressDialog(getContext());
        loginHelper.login(user, pass, this, new ApiListener<LoginResponseType>() {
            @Override
            public void onResponse(LoginResponseType response) {
                onLoginResponse(response);
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getContext(), R.string.default_error);
            }
        });
    }

    private void onLoginResponse(LoginResponseType response) {
        Utils.dismissProgressDialog();
        // Every value not listed, including a successful login, falls to default and posts
        // LoginOkEvent.
        switch (response) {
            case ERROR:
                Utils.showAlertDialog(getContext(), R.string.error_login);
                break;
            case INCORRECT_PASSWORD:
            case USER_NOT_FOUND:
                Utils.showAlertDialog(getContext(), R.string.error_login_pass);
                break;
            case USER_NOT_VALIDATED:
                // The validation dialog gets the credentials still in the fields.
                launchValidate(editTextEmail.getText().toString(), editTextPass.getText().toString());
                break;
            case PENDING_REGISTRATION:
                // This view is the profile dialog's listener, so the result comes back through
                // onProfileEdited.
                mDialogFragment = ProfileDialogFragment.newInstance(this);
                tryShowDialog();
                break;
            default:
                BusProvider.getInstance().post(new LoginOkEvent(true, false));
                break;
        }
    }

    @Override
    public void onUpdateLoadingMessage(String message) {
        Utils.updateProgressDialog(getContext(), message);
    }

    /**
     * Prefills the saved user's email and opens validation with empty credentials.
     */
    private void autoLaunchValidate() {
        editTextEmail.setText(preferences.getUser().getEmail());
        launchValidate("", "");
    }

    private void launchValidate(String user, String pass) {
        mDialogFragment = ValidateUserDialogFragment.newInstance(user, pass, false);
        tryShowDialog();
    }

    @Override
    public void onProfileEdited(int result) {
        // Not-validated results reopen validation; any other result retries the login with the
        // current field values.
        if (result == Constants.RESULT_USER_NOT_VALIDATED)
            launchValidate(editTextEmail.getText().toString(), editTextPass.getText().toString());
        else
            login(editTextEmail.getText().toString(), editTextPass.getText().toString());
    }

    @Optional
    @OnClick(R.id.etForgotPassword)
    public void onForgotPasswordClick() {
        // Disabled until the password dialog is dismissed, so repeated taps cannot open a second
        // one.
        etForgotPassword.setEnabled(Boolean.FALSE);
        PasswordDialogFragment.newInstance(new PasswordDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                etForgotPassword.setEnabled(Boolean.TRUE);
            }
        }).show(fragmentManager, "");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Fragment transactions after a state save throw IllegalStateException; from here on
        // tryShowDialog shows nothing until initView resets the flag.
        canShowDialog = false;
        return super.onSaveInstanceState();
    }

    private void tryShowDialog() {
        // If show throws, the exception is ignored and mDialogFragment keeps its value.
        if (canShowDialog && mDialogFragment != null)
            try {
                mDialogFragment.show(fragmentManager, "");
                mDialogFragment = null;
            } catch (IllegalStateException e) {
            }
    }
}
