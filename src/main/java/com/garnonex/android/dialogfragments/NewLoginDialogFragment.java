/*
 * Shows a title-less dialog with two expandable sections, login and register, and exactly one of
 * them starts open. The factory methods store a launch-validate flag, a from-menu flag and
 * optionally an email in the arguments. onViewCreated reads these, binds the views with
 * ButterKnife and opens the login section when validation was requested, otherwise the register
 * section. Tapping the collapsed section's header toggles both sections and rotates their arrows,
 * and the help link sends an email that matches the open section. While resumed, the fragment
 * listens on the Otto bus and closes itself when a LoginOkEvent arrives.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.LoginOkEvent;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.expandable.ExpandableView;
import com.garnonex.android.views.newlogin.LoginView;
import com.garnonex.android.views.newlogin.RegisterView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Subscribe;

public class NewLoginDialogFragment extends DialogFragment {

    private static final String EXTRA_LAUNCH_VALIDATE = "launch_validate";
    private static final String EXTRA_FROM_MENU = "from_menu";
    private static final String EXTRA_EMAIL = "extra_email";

    /**
     * Copied from the arguments in initVars and cleared after the first onStart, so only the first
     * start passes true to the login view.
     */
    private boolean islaunchValidate;

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.ivLoginArrow)
    ImageView ivLoginArrow;
    @InjectView(R.id.ivRegisterArrow)
    ImageView ivRegisterArrow;
    @InjectView(R.id.login_frame)
    LoginView login_frame;
    @InjectView(R.id.register_frame)
    RegisterView register_frame;
    @InjectView(R.id.evLogin)
    ExpandableView evLogin;
    @InjectView(R.id.evRegister)
    ExpandableView evRegister;


    /**
     * Both flags are false, so the register section opens first and receives this email.
     */
    public static NewLoginDialogFragment newInstance(String email){
        NewLoginDialogFragment loginDialogFragment = new NewLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_LAUNCH_VALIDATE, false);
        args.putBoolean(EXTRA_FROM_MENU, false);
        args.putString(EXTRA_EMAIL, email);
        loginDialogFragment.setArguments(args);
        return loginDialogFragment;
    }

    /**
     * The email key is left out, so configureViews hands the register view an empty string.
     */
    public static NewLoginDialogFragment newInstance(boolean launchValidate){
        NewLoginDialogFragment loginDialogFragment = new NewLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_LAUNCH_VALIDATE, launchValidate);
        args.putBoolean(EXTRA_FROM_MENU, Boolean.FALSE);
        loginDialogFragment.setArguments(args);
        return loginDialogFragment;
    }

    public static NewLoginDialogFragment newInstance(boolean launchValidate, boolean isFromMenu) {
        NewLoginDialogFragment loginDialogFragment = new NewLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_LAUNCH_VALIDATE, launchValidate);
        args.putBoolean(EXTRA_FROM_MENU, isFromMenu);
        loginDialogFragment.setArguments(args);
        return loginDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.dialog_fragment_login, container, Boolean.FALSE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVars();
        // initVars needs only the arguments, but configureViews must run after inject because it
        // reads every bound view.
        ButterKnife.inject(this, view);
        configureViews();
    }


    private void initVars() {
        this.islaunchValidate = getArguments().getBoolean(EXTRA_LAUNCH_VALIDATE);
    }

    private void configureViews() {
        //title
        Utils.setSpanColor(tvTitle, R.string.newlogin_ups);
        //register view
        String email = "";
        if(getArguments().containsKey(EXTRA_EMAIL)){
            email = getArguments().getString(EXTRA_EMAIL);
        }

        // The from-menu flag and the email go only to the register view; the login view gets its
        // setup in onStart.
        register_frame.initView(getChildFragmentManager(), getArguments().getBoolean(EXTRA_FROM_MENU), email);

        // Exactly one section starts expanded, and the click handlers rely on this because they
        // toggle both sections at once. setDuration(0) turns the matching arrow to 90 degrees
        // immediately; 90 degrees is the rotation that marks the open section.
        if(islaunchValidate){
            evLogin.setIsExpanded(Boolean.TRUE);
            ObjectAnimator.ofFloat(ivLoginArrow, "rotation", 0f, 90f).setDuration(0).start();
        }else{
            evRegister.setIsExpanded(Boolean.TRUE);
            ObjectAnimator.ofFloat(ivRegisterArrow, "rotation", 0f, 90f).setDuration(0).start();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, which is why the flag is reset right after. For example, a
        // dialog created with launchValidate true passes true on its first onStart and false on
        // any later start.
        login_frame.initView(getChildFragmentManager(), islaunchValidate);
        this.islaunchValidate = Boolean.FALSE;
    }

    /*
     * Actions
     */

    @OnClick(R.id.llLogin)
    public void onLoginClick(View view) {
        // A click is ignored when login is already open. Otherwise, toggling both sections swaps
        // which one is expanded, so exactly one stays open.
        if (!evLogin.isExpanded()) {
            openLoginAndCloseRegistre(Constants.ANIMATE_DURATION);
        }
    }

    @OnClick(R.id.llRegister)
    public void onRegisterClick(View view) {
        if (!evRegister.isExpanded()) {
            closeLoginAndOpenRegistre(Constants.ANIMATE_DURATION);
        }
    }

    @Subscribe
    public void onDismiss(LoginOkEvent event) {
        // Hides any soft keyboard open for this dialog's window, using the title's window token,
        // before dismissing.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvTitle.getWindowToken(), 0);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so a LoginOkEvent posted while the
        // dialog is paused is not received. The pairing must stay symmetric because Otto rejects
        // unregistering an object that is not registered.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Assumes login is open: the login arrow turns back from 90 to 0 degrees and the register
     * arrow from 0 to 90 over the given duration.
     */
    private void closeLoginAndOpenRegistre(long duration) {
        this.evLogin.toggle();
        this.evRegister.toggle();
        ObjectAnimator.ofFloat(ivLoginArrow, "rotation", 90f, 0f).setDuration(duration).start();
        ObjectAnimator.ofFloat(ivRegisterArrow, "rotation", 0f, 90f).setDuration(duration).start();
    }

    /**
     * Mirror of closeLoginAndOpenRegistre for the case where register is open.
     */
    private void openLoginAndCloseRegistre(long duration) {
        this.evLogin.toggle();
        this.evRegister.toggle();
        ObjectAnimator.ofFloat(ivLoginArrow, "rotation", 0f, 90f).setDuration(duration).start();
        ObjectAnimator.ofFloat(ivRegisterArrow, "rotation", 90f, 0f).setDuration(duration).start();
    }

    @OnClick(R.id.tvHelp)
    public void onHelpClick() {
        // Chooses by the open section: with login expanded the login help text is sent, otherwise
        // the register one.
        int msn = (evLogin.isExpanded()) ? R.string.newlogin_help_login : R.string.newlogin_help_register;
        Utils.sendEmail(getActivity(), msn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

}
