/*
 * Shows a personal-data form (name, surname, email, password, mobile, postal code) that serves
 * both registration and profile editing. The constructor inflates the layout, and outside the
 * layout editor it binds the views, styles the title and email field and adds the mobile-prefix
 * focus listener. initEditType fills the form from a login response and may lock it.
 * getUserForEditProfile and getUserForRegistre read the fields back into a User and return null
 * when a checked field fails validation. The phone-info icon opens an explanatory dialog.
 */
package com.garnonex.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import api.wrappers.arguments.User;
import api.wrappers.user.LoginResponse;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.utils.UtilsEditText;
import com.garnonex.android.views.fontables.FontableEditText;
import com.garnonex.android.views.fontables.FontableTextView;

import org.holoeverywhere.Typefaces;

public class ProfileView extends LinearLayout {

    @InjectView(R.id.tv_datosPersonales)
    FontableTextView tvDatosPersonales;
    @InjectView(R.id.etNombre)
    FontableEditText etNombre;
    @InjectView(R.id.etApellidos)
    FontableEditText etApellidos;
    @InjectView(R.id.etEmail)
    AutoCompleteTextView etEmail;
    @InjectView(R.id.etContrasena)
    FontableEditText etContrasena;
    @InjectView(R.id.etMovil)
    FontableEditText etMovil;
    @InjectView(R.id.etCodigoPostal)
    FontableEditText etCodigoPostal;

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the layout's children directly to this
        // LinearLayout, so the lookups by id that follow can find them.
        LayoutInflater.from(context).inflate(R.layout.view_profile, this);
        setOrientation(LinearLayout.VERTICAL);

        // In the layout editor the injection, typeface loading and device email lookup are
        // skipped, so the view fields stay null there.
        if (!isInEditMode()) {
            ButterKnife.inject(this, this);

            configureViews();
            setListeners();
        }
    }

    /**
     * Método que configura las vistas
     */
    private void configureViews() {
        Utils.setSpanColor(tvDatosPersonales, R.string.reg_datos_personales);

        Typeface tf = Typefaces.getFontFromRes(R.raw.vag_rounded_std_light, getContext());
        etEmail.setTypeface(tf);
        // The email field suggests the addresses returned by Utils.tryGetDeviceEmails, each shown
        // with the spinner_dropdown_item row layout.
        etEmail.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_dropdown_item,
                Utils.tryGetDeviceEmails(getContext())));
    }

    /**
     * Método que establece los listeners
     */
    private void setListeners() {

        etMovil.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an empty field is prefilled with +34 when it gains focus; a number already
                // typed or loaded by initEditType is kept.
                if (hasFocus && etMovil.getText().toString().isEmpty()) {
                    etMovil.setText("+34");
                }
            }
        });

    }

    /**
     * Método que inicializa las vistas con los datos del usuario
     *
     * @param loginResponse  Información sobre el login
     * @param isDrawerLogget Indica si los campos son editables
     */
    public void initEditType(LoginResponse loginResponse, boolean isDrawerLogget) {
        etNombre.setText(loginResponse.getName());
        etApellidos.setText(loginResponse.getSurname());
        etEmail.setText(loginResponse.getEmail());
        etMovil.setText(loginResponse.getPhone());
        etCodigoPostal.setText(loginResponse.getZipCode());
        etContrasena.setHint(R.string.change_pass);

        // Passing false disables every field, so the form becomes read-only; true leaves the
        // enabled state as the layout set it.
        checkReserveStatus(isDrawerLogget);
        // The phone-info icon is hidden whenever the form shows an existing user, in either mode.
        this.findViewById(R.id.ivPhoneInfo).setVisibility(View.GONE);
    }

    /**
     * Método que obtiene un usuario para poder modificar sus datos
     *
     * @return Usuario al que se le quiere modificar datos
     */
    public User getUserForEditProfile() {
        // Email and password are checked only when filled in, so leaving them empty keeps them out
        // of the User instead of failing. Mobile and postal code are always checked.
        Boolean isErrorEmail = false, isErrorPass = false, isErrorPhone = false, isErrorZipCode = false;

        User user = new User();

        String name = etNombre.getText().toString();
        // Name and surname are copied only when non-empty and are not validated here.
        if (!name.isEmpty()) {
            user.setName(name);
        }

        String surname = etApellidos.getText().toString();
        if (!surname.isEmpty()) {
            user.setSurname(surname);
        }

        String email = etEmail.getText().toString();
        if (!email.isEmpty()) {
            user.setEmail(email);
            if (UtilsEditText.isErrorEmail(etEmail)) {
                isErrorEmail = true;
            }
        }

        String password = etContrasena.getText().toString();
        if (!password.isEmpty()) {
            user.setPassword(password);
            if (UtilsEditText.isPasswordError(etContrasena)) {
                isErrorPass = true;
            }
        }

        String phone = etMovil.getText().toString();
        // The phone is set only when it passes validation; an invalid value is dropped and raises
        // the flag that later nulls the whole result.
        if (UtilsEditText.isErrorPhone(etMovil)) {
            isErrorPhone = true;
        } else {
            user.setPhone(phone);
        }

        String zipCode = etCodigoPostal.getText().toString();
        if (UtilsEditText.isError(etCodigoPostal)) {
            isErrorZipCode = true;
        } else {
            user.setZipCode(zipCode);
        }

        // Any flagged field discards the partly built User, so callers get null rather than a User
        // with fields missing. For example, a valid name with an invalid postal code returns null.
        if (isErrorEmail || isErrorPass || isErrorPhone || isErrorZipCode) {
            user = null;
        }

        return user;
    }

    /**
     * Método que obtiene la información introducida por el usuario y lo guarda en un usuario para posteriormente
     * registrarlo
     *
     * @return User con todos los campos
     */
    public User getUserForRegistre() {

        boolean validDataZipcode, validDataPhone, validDataPassword, validDataEmail, validDataSurname, validDataName;
        // All six fields are validated here, including name and surname, and email and password
        // are checked even when left empty, unlike in getUserForEditProfile.
        validDataZipcode = !UtilsEditText.isError(etCodigoPostal);
        validDataPhone = !UtilsEditText.isErrorPhone(etMovil);
        validDataPassword = !UtilsEditText.isPasswordError(etContrasena);
        validDataEmail = !UtilsEditText.isErrorEmail(etEmail);
        validDataSurname = !UtilsEditText.isError(etApellidos);
        validDataName = !UtilsEditText.isError(etNombre);

        User user = null;
        if (validDataPhone && validDataPassword && validDataEmail && validDataSurname && validDataName && validDataZipcode) {
            // The User is built only after all six checks pass, by reusing getUserForEditProfile,
            // which runs its own checks again and copies the non-empty values. Otherwise null is
            // returned.
            user = getUserForEditProfile();
        }

        return user;
    }

    /**
     * Método que establece el email del perfil
     * @param email Email a setear
     * */
    public void setEmail(String email){
        etEmail.setText(email);
    }

    /**
     * Método que comprueba si la reserva debe estar habilitada o no
     *
     * @param isReserve reserva
     */
    private void checkReserveStatus(boolean isReserve) {
        // Only the false case acts: the six fields are disabled, and nothing here re-enables them
        // for true.
        if (!isReserve) {
            etNombre.setEnabled(false);
            etApellidos.setEnabled(false);
            etEmail.setEnabled(false);
            etMovil.setEnabled(false);
            etContrasena.setEnabled(false);
            etCodigoPostal.setEnabled(false);
        }
    }

    @OnClick(R.id.ivPhoneInfo)
    public void onPhoneInfoClick() {
        // Reached through the click binding on the ivPhoneInfo icon.
        Utils.showAlertDialog(getContext(), R.string.phone_info);
    }

}
