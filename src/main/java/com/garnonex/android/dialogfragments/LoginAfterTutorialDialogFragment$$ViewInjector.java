/*
 * Binds the views of LoginAfterTutorialDialogFragment for ButterKnife. inject finds each id in
 * source and stores the LoginView, the email field and the title in target's fields. It also
 * forwards editor actions on the email field to onEmailEditorAction, and clicks on the register
 * and skip buttons to their handlers. reset sets the three fields back to null and leaves the
 * listeners in place.
 */
package com.garnonex.android.dialogfragments;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.newlogin.LoginView;

public class LoginAfterTutorialDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginAfterTutorialDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_frame, "field 'login_frame'");
    target.login_frame = (LoginView) view;
    // This one view is both stored in a field and given an editor-action listener; the cast to
    // TextView works because AutoCompleteTextView extends it.
    view = finder.findRequiredView(source, R.id.editTextEmailRegister, "field 'mEditTextEmailRegister' and method 'onEmailEditorAction'");
    target.mEditTextEmailRegister = (AutoCompleteTextView) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // The target's return value is passed back as is; since onEmailEditorAction always
          // returns false, the keyboard's default handling also runs.
          return target.onEmailEditorAction(p0, p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    // The register and skip buttons are not stored in fields; only their clicks are wired.
    view = finder.findRequiredView(source, R.id.buttonEnterRegister, "method 'onBtnRegisterClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnRegisterClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSkip, "method 'onBtnSkipClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onBtnSkipClick();
        }
      });
  }

  public static void reset(LoginAfterTutorialDialogFragment target) {
    target.login_frame = null;
    target.mEditTextEmailRegister = null;
    target.tvTitle = null;
  }
}
