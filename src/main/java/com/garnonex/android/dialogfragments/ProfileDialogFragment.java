/*
 * Shows the user's profile and vehicle plates in an untitled dialog and saves edits to the server.
 * onViewCreated injects the views and creates preferences before configureViews, which needs both
 * and enables editing only when isEditableMode allows it. A save click checks both editors, then
 * calls UserWrapper.editProfile under a progress dialog; success updates the stored login, closes
 * the dialog and hands a result code to the ProfileListener, while each error type shows its own
 * alert.
 */
package com.garnonex.android.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.arguments.User;
import api.wrappers.enums.RegisterResponseType;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.user.LoginResponse;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.MatriculasView;
import com.garnonex.android.views.MyButton;
import com.garnonex.android.views.ProfileView;

import java.sql.SQLException;
import java.util.List;

public class ProfileDialogFragment extends DialogFragment {

    @InjectView(R.id.btnSave) MyButton button;
    @InjectView(R.id.matriculasView) MatriculasView matriculasView;
    @InjectView(R.id.profileView) ProfileView profileView;

    private AppPreferences preferences;
    private ProfileListener listener;
    /**
     * Set only in the USER_NOT_VALIDATED branch and never reset in this class; it picks the result
     * code passed to the listener.
     */
    private boolean isNeedUpdate;

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is kept in a field, not in the arguments bundle, so it reaches the fragment
     * only through this factory or setListener.
     */
    public static ProfileDialogFragment newInstance(ProfileListener listener) {
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.dialog_fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        preferences = new AppPreferences(getActivity());
        configureViews();
    }

    private void configureViews() {
        // The same flag locks the plates editor, the profile editor and the save button, so a
        // disabled dialog is read-only but still shows the stored user.
        final boolean isEditable = isEditableMode();
        matriculasView.init(R.string.datos_vehiculo, true, getFragmentManager());
        matriculasView.setEnabled(isEditable);
        profileView.initEditType(preferences.getUser(), isEditable);
        button.setEnabled(isEditable);
    }

    @OnClick(R.id.btnSave)
    public void onSaveClick() {
        User user = profileView.getUserForEditProfile();
        // checkData runs first, so the plates editor is checked even when getUserForEditProfile
        // returned null; the request is sent only when both pass.
        if (matriculasView.checkData() && user != null) {
            updateUser(user);
        }
    }

    private void updateUser(final User user) {
        UserWrapper userWrapper = new UserWrapper(getActivity());
        // The progress dialog opened here is closed by onProfileEdited on success, or in each
        // error branch and in onFailed.
        Utils.showProgressDialog(getActivity(), userWrapper);
        userWrapper.editProfile(user, new ApiListener<RegisterResponseType>() {
            @Override
            public void onResponse(RegisterResponseType response) {
                final AppPreferences preferences = new AppPreferences(getActivity());
                switch (response) {
                    // USER_NOT_VALIDATED has no break: it sets the flag and falls through to OK,
                    // so the profile is saved locally in both cases.
                    case USER_NOT_VALIDATED:
                        isNeedUpdate = true;
                    case OK:
                        // Only these five fields are copied from the edited User into the stored
                        // login; everything else in LoginResponse is left as it was.
                        LoginResponse loginResponse = preferences.getUser();
                        loginResponse.setName(user.getName());
                        loginResponse.setSurname(user.getSurname());
                        loginResponse.setEmail(user.getEmail());
                        loginResponse.setPhone(user.getPhone());
                        loginResponse.setZipCode(user.getZipCode());
                        preferences.setUser(loginResponse);
                        onProfileEdited();
                        break;
                    case ERROR:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.profile_error);
                        break;
                    case USER_ALREADY_EXISTS_PHONE:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.error_registro_user_phone);
                        break;
                    case USER_ALREADY_EXISTS:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.error_registro_user);
                        break;
                    case USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_PI:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.error_registro_user_email);
                        break;
                    case USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_AG:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getActivity(), R.string.error_registro_user_email_ag);
                        break;
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getActivity(), R.string.profile_error);
            }
        });
    }

    private void onProfileEdited() {
        // getDialog is checked first, and dismissAllowingStateLoss lets the close go through even
        // if the response arrives after the host saved its state.
        if (getDialog() != null) {
            dismissAllowingStateLoss();
        }
        // Example: after USER_NOT_VALIDATED the listener gets RESULT_USER_NOT_VALIDATED; after a
        // plain OK it gets RESULT_PROFILE_PENDING_REGISTRATION.
        int result = isNeedUpdate ? Constants.RESULT_USER_NOT_VALIDATED : Constants.RESULT_PROFILE_PENDING_REGISTRATION;
        Utils.dismissProgressDialog();
        Toast.makeText(getActivity(), R.string.profile_ok, Toast.LENGTH_SHORT).show();
        // Without a listener the profile is still saved and the toast shown; only the callback is
        // skipped.
        if (listener != null) {
            listener.onProfileEdited(result);
        }
    }

    /**
     * Checks whether there is an active reserve or a long-stay reservation with the car inside.
     * In either case the user can't change the matrícula.
     *
     * @return 'true' to let user edit profile and 'false' otherwise
     */
    private boolean isEditableMode() {
        boolean isEnabled = preferences.getReserve() == null;
        // On SQLException the reservations check is skipped and only the reserve check decides the
        // result.
        try {
            // Any long-stay reservation stored with car_in equal to 1 disables editing; example:
            // no reserve and an empty result gives true, one such row gives false.
            List<ReservationsResponse> queryForEq = DatabaseHelper.getHelper().getLongReservationsDao().queryForEq("car_in", 1);
            isEnabled &= queryForEq.isEmpty();
        }  catch (SQLException exception) {
            // nothing to do
        }
        return  isEnabled;
    }




    public interface ProfileListener {
        void onProfileEdited(int result);
    }
}
