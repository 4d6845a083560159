/*
 * Binds PasswordDialogFragment's title text and email field from the inflated layout and forwards
 * clicks on btnSend to onSendClick. reset clears the two fields when the view is destroyed, while
 * the send button keeps its listener.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PasswordDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.dialogfragments.PasswordDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_olvidado, "field 'tv_olvidado'");
    target.tv_olvidado = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'editTextEmail'");
    target.editTextEmail = (android.widget.EditText) view;
    // The send button is wired for clicks only and is not stored as a field.
    view = finder.findRequiredView(source, R.id.btnSend, "method 'onSendClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
  }
  public static void reset(com.garnonex.android.dialogfragments.PasswordDialogFragment target) {
    target.tv_olvidado = null;
    target.editTextEmail = null;
  }
}
