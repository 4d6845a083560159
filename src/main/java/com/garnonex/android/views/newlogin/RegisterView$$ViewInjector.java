/*
 * Binds a RegisterView to the views under a given source: four views are cast into the target's
 * fields, and the register button gets a click listener that calls onRegisterClick. Every lookup
 * is required, so a layout missing any of these IDs fails to bind. reset clears the four fields
 * again.
 */
package com.garnonex.android.views.newlogin;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.ProfileView;

public class RegisterView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.garnonex.android.views.newlogin.RegisterView target, Object source) {
        View view;
        // The quoted description is the text of the failure raised when this ID is not found.
        view = finder.findRequiredView(source, R.id.tv_acepto, "field 'tv_acepto'");
        target.tv_acepto = (TextView) view;
        view = finder.findRequiredView(source, R.id.profileView, "field 'profileView'");
        target.profileView = (ProfileView) view;
        view = finder.findRequiredView(source, R.id.etMatricula, "field 'etMatricula'");
        target.etMatricula = (EditText) view;
        view = finder.findRequiredView(source, R.id.etCodigo, "field 'etCodigo'");
        target.etCodigo = (EditText) view;
        // The button is not stored; only its click forwarding to onRegisterClick is set.
        view = finder.findRequiredView(source, R.id.btRegistrate, "method 'onRegisterClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.onRegisterClick();
                }
            });
    }

    /**
     * Clears only the field references; the button's listener stays in place.
     */
    public static void reset(com.garnonex.android.views.newlogin.RegisterView target) {
        target.tv_acepto = null;
        target.profileView = null;
        target.etMatricula = null;
        target.etCodigo = null;
    }
}
