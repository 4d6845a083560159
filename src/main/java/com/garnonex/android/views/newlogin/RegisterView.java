/*
 * A registration form view that inflates its own layout and binds it in the constructor, then
 * colours the terms text and makes its link tappable. initView supplies the FragmentManager, the
 * menu flag and an email for the profile section. A register click takes the user from
 * ProfileView, adds the invitation code and registers through UserWrapper behind a progress
 * dialog. On success it adds the licence-plate entry when one was typed, then onRegisterEnd closes
 * the dialog, shows a toast and opens the validation dialog, first behind an alert when adding the
 * entry failed.
 */
package com.garnonex.android.views.newlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.wrappers.ApiListener;
import api.wrappers.arguments.User;
import api.wrappers.enums.RegisterResponseType;
import api.wrappers.user.UserWrapper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.garnonex.android.R;
import com.garnonex.android.dialogfragments.ValidateUserDialogFragment;
import com.garnonex.android.utils.NonUnderlinedClickableSpan;
import com.garnonex.android.utils.Utils;
import com.garnonex.android.views.ProfileView;

import java.util.ArrayList;
import java.util.List;

public class RegisterView extends LinearLayout {

    @InjectView(R.id.tv_acepto)
    TextView tv_acepto;
    @InjectView(R.id.profileView)
    ProfileView profileView;
    @InjectView(R.id.etMatricula)
    EditText etMatricula;
    @InjectView(R.id.etCodigo)
    EditText etCodigo;

    /**
     * Set by initView and needed by goToValidate, so initView must run before a registration can
     * finish.
     */
    private FragmentManager fragmentManager;
    private boolean isFromMenu;
    private User user;
    /**
     * Set by either addMatricula callback and read in onRegisterEnd to decide whether an alert
     * comes before validation.
     */
    private boolean errorMatriculas;
    private UserWrapper userWrapper;

    public RegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated before inject because the bound fields live in it.
        LayoutInflater.from(context).inflate(R.layout.fragment_register, this);
        setOrientation(VERTICAL);
        userWrapper = new UserWrapper(getContext());
        ButterKnife.inject(this, this);
        configureViews();
    }

    public void initView(FragmentManager fragmentManager, boolean isFromMenu, String email) {
        this.fragmentManager = fragmentManager;
        this.isFromMenu = isFromMenu;
        profileView.setEmail(email);
    }

    private void configureViews() {
        setSpanColor(getContext(), tv_acepto, getContext().getString(R.string.acepto_terminos)
                , getResources().getColor(R.color.registrer_aceptar_terminos_black)
                , getResources().getColor(R.color.registrer_aceptar_terminos_blue));
        makeLinksFocusable(tv_acepto);
    }

    @OnClick(R.id.btRegistrate)
    public void onRegisterClick() {
        // A null user stops the click without sending any request.
        user = profileView.getUserForRegistre();
        if (user != null) {
            user.setInvitationCode(etCodigo.getText().toString());
            registerUser();
        }
    }

    private void registerUser() {
        Utils.showProgressDialog(getContext());
        new UserWrapper(getContext()).register(user, new ApiListener<RegisterResponseType>() {
            @Override
            public void onResponse(RegisterResponseType response) {
                // USER_NOT_VALIDATED is handled like OK; on that path the progress dialog stays
                // open until onRegisterEnd.
                switch (response) {
                    case USER_NOT_VALIDATED:
                    case OK:
                        // The extra request is made only when the licence-plate field has text.
                        if (etMatricula.getText().length() > 0)
                            addMatricula();
                        else onRegisterEnd();
                        break;
                    case ERROR:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getContext(), R.string.error_registro);
                        break;
                    case USER_ALREADY_EXISTS_PHONE:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getContext(), R.string.error_registro_user_phone);
                        break;
                    case USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_PI:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getContext(), R.string.error_registro_user_email);
                        break;
                    case USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_AG:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getContext(), R.string.error_registro_user_email_ag);
                        break;
                    case USER_ALREADY_EXISTS:
                        Utils.dismissProgressDialog();
                        Utils.showAlertDialog(getContext(), R.string.error_registro_user);
                        break;
                }
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                Utils.dismissProgressDialog();
                Utils.showAlertDialog(getContext(), R.string.error_registro);
            }
        });
    }

    /**
     * A false response or onFailed sets errorMatriculas, and registration still completes.
     */
    private void addMatricula() {
        userWrapper.addMatricula(etMatricula.getText().toString(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                // A false result only records the error; registration still ends normally.
                if (!response) errorMatriculas = true;
                onRegisterEnd();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                errorMatriculas = true;
                onRegisterEnd();
            }
        });
    }

    private void setSpanColor(Context context, TextView textView, String text, int blackColor, int blueColor) {
        // '@' marks split the text into alternating plain and link segments
        List<Integer> listIndexs = new ArrayList<>();
        int i = -1;
        // Each '@' is removed and its index in the shortened text kept; for "ab@cd@e" the first is
        // at 2, leaving "abcd@e", and the next search from 3 finds one at 4, leaving "abcde" with
        // indices [2, 4].
        while ((i = text.indexOf("@", i + 1)) != -1) {
            StringBuilder stringBuilder = new StringBuilder(text);
            text = stringBuilder.deleteCharAt(i).toString();
            listIndexs.add(i);
        }

        // Adding the length closes the last segment; the example becomes [2, 4, 5], giving
        // segments [0,2), [2,4) and [4,5).
        listIndexs.add(text.length());
        SpannableString spanSelecciona = new SpannableString(text);
        for (i = 0; i < listIndexs.size(); i++) {
            int previous = 0;
            if (i != 0) {
                previous = listIndexs.get(i - 1);
            }
            int current = listIndexs.get(i);
            int color;
            // Even segments are plain and odd ones are links, so in the example only [2,4) is
            // blue.
            if (i % 2 == 0) {
                color = blackColor;
            } else {
                color = blueColor;
            }

            // Blue segments also get a clickable span that opens the legal-notice page.
            if (color == blueColor) {
                spanSelecciona.setSpan(new NonUnderlinedClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Utils.openUrl(getContext(), "http://www.parking-service.example/es/aviso-legal");
                    }
                }, previous, current, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            spanSelecciona.setSpan(new ForegroundColorSpan(color), previous, current, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Set as SPANNABLE so the spans stay attached to the text.
        textView.setText(spanSelecciona, TextView.BufferType.SPANNABLE);
    }

    private void makeLinksFocusable(TextView tv) {
        MovementMethod m = tv.getMovementMethod();
        // Clickable spans need LinkMovementMethod to receive taps; it is installed only when links
        // are clickable and no such method is set yet.
        if ((m == null || !(m instanceof LinkMovementMethod))
                && tv.getLinksClickable()) {
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The toast shows on every path that reaches here, including when adding the licence plate
     * failed.
     */
    private void onRegisterEnd() {
        Utils.dismissProgressDialog();
        Toast.makeText(getContext(), R.string.registro_correcto, Toast.LENGTH_SHORT).show();
        if (errorMatriculas) showAlertDialog(R.string.error_matriculas);
        else goToValidate();
    }

    private void goToValidate() {
        try {
            // An IllegalStateException, such as after a state save, is ignored, and no dialog
            // appears.
            ValidateUserDialogFragment.newInstance(
                    user.getEmail(),
                    user.getPassword(),
                    user.getPhone(),
                    isFromMenu).show(fragmentManager, "");
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Validation opens only after the user clicks the alert's button.
     */
    private void showAlertDialog(int messageID) {
        Utils.showAlertDialog(getContext(), messageID, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToValidate();
            }
        });
    }
}
