/*
 * Binds a LoginView to the views under a given source and wires their listeners to the view's
 * methods. inject looks up each view by ID, casts it into the matching field, and attaches
 * editor-action and click listeners that forward straight to LoginView, so those handlers run on
 * user input. reset nulls the three view fields again.
 */
package com.garnonex.android.views.newlogin;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class LoginView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garnonex.android.views.newlogin.LoginView target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the ID is missing from the
        // source, so a layout without this view cannot be bound.
        view = finder.findRequiredView(source, R.id.editTextEmail, "field 'editTextEmail'");
        target.editTextEmail = (AutoCompleteTextView) view;
        view = finder.findRequiredView(source, R.id.editTextPass, "field 'editTextPass' and method 'onTextPassEditorAction'");
        target.editTextPass = (EditText) view;
        ((TextView) view).setOnEditorActionListener(
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The handler's return value is passed back to the widget; false leaves the
                    // action unconsumed.
                    return target.onTextPassEditorAction(v, actionId, event);
                }
            });
        // The forgot-password view may be absent, so the field can stay null and its click
        // listener is attached only when the view exists.
        view = finder.findOptionalView(source, R.id.etForgotPassword);
        target.etForgotPassword = (FontableTextView) view;
        if (view != null) {
            view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        target.onForgotPasswordClick();
                    }
                });
        }
        // The button is not kept in a field; only its click listener, which calls loginClick, is
        // installed.
        view = finder.findRequiredView(source, R.id.buttonEnter, "method 'loginClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.loginClick();
                }
            });
    }

    /**
     * Only the field references are cleared; listeners already set on the views stay attached.
     */
    public static void reset(com.garnonex.android.views.newlogin.LoginView target) {
        target.editTextEmail = null;
        target.editTextPass = null;
        target.etForgotPassword = null;
    }
}
