/*
 * Binds NewLoginDialogFragment's views and click handlers from an inflated layout. inject looks up
 * each id through the finder, casts the view to the field's declared type and stores it on the
 * target. It then attaches listeners that forward clicks on llLogin, llRegister and tvHelp to the
 * fragment's methods. reset is the counterpart for view teardown: it clears the seven view fields
 * so the fragment keeps no references to a destroyed hierarchy.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class NewLoginDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.dialogfragments.NewLoginDialogFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message when the id is absent from
    // source, so a layout missing any of these ids breaks injection instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivRegisterArrow, "field 'ivRegisterArrow'");
    target.ivRegisterArrow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.ivLoginArrow, "field 'ivLoginArrow'");
    target.ivLoginArrow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.login_frame, "field 'login_frame'");
    target.login_frame = (com.garnonex.android.views.newlogin.LoginView) view;
    view = finder.findRequiredView(source, R.id.register_frame, "field 'register_frame'");
    target.register_frame = (com.garnonex.android.views.newlogin.RegisterView) view;
    view = finder.findRequiredView(source, R.id.evLogin, "field 'evLogin'");
    target.evLogin = (com.garnonex.android.views.expandable.ExpandableView) view;
    view = finder.findRequiredView(source, R.id.evRegister, "field 'evRegister'");
    target.evRegister = (com.garnonex.android.views.expandable.ExpandableView) view;
    // The llLogin and llRegister rows are only wired for clicks and are not kept as fields.
    view = finder.findRequiredView(source, R.id.llLogin, "method 'onLoginClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLoginClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llRegister, "method 'onRegisterClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onRegisterClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvHelp, "method 'onHelpClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The help handler takes no view argument, so p0 is dropped.
          target.onHelpClick();
        }
      });
  }
  /**
   * Only the fields are nulled; the three click listeners stay attached to their views.
   */
  public static void reset(com.garnonex.android.dialogfragments.NewLoginDialogFragment target) {
    target.tvTitle = null;
    target.ivRegisterArrow = null;
    target.ivLoginArrow = null;
    target.login_frame = null;
    target.register_frame = null;
    target.evLogin = null;
    target.evRegister = null;
  }
}
