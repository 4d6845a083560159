/*
 * Binds the code field and two text views of ValidateUserDialogFragment and attaches click
 * handlers for the send button, the SMS link and the change-phone link, each calling the matching
 * fragment method.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ValidateUserDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.dialogfragments.ValidateUserDialogFragment target, Object source) {
    View view;
    // Each findRequiredView call fails with its quoted description when the id is missing from the
    // activity_validate_user layout passed in as source.
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'editTextEmail'");
    target.editTextEmail = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tvValidate, "field 'tvValidate'");
    target.tvValidate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_olvidado, "field 'tv_olvidado'");
    target.tv_olvidado = (android.widget.TextView) view;
    // btnSend, tvSMS and tvPhone only get listeners and are not stored in fields, so the same
    // local view variable is reused for each.
    view = finder.findRequiredView(source, R.id.btnSend, "method 'onSendClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvSMS, "method 'onSendSMSClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSendSMSClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvPhone, "method 'onChangePhoneClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onChangePhoneClick();
        }
      });
  }

  /**
   * Only the three stored fields are cleared; listeners on the clickable views are left in place.
   */
  public static void reset(com.garnonex.android.dialogfragments.ValidateUserDialogFragment target) {
    target.editTextEmail = null;
    target.tvValidate = null;
    target.tv_olvidado = null;
  }
}
