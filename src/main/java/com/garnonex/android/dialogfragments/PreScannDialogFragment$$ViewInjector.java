/*
 * Binds PreScannDialogFragment's title, message, continue button and lamp image. Clicks on both
 * the continue button and the llBackground container go to onDismissClick, so either one closes
 * the dialog. reset nulls the four fields but leaves both listeners on their views.
 */
package com.garnonex.android.dialogfragments;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class PreScannDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.dialogfragments.PreScannDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvMsn, "field 'tvMsn'");
    target.tvMsn = (android.widget.TextView) view;
    // The continue button is both a field and a click target, so one lookup serves both. The cast
    // requires that view to be a MyButton.
    view = finder.findRequiredView(source, R.id.tvContinue, "field 'tvContinue' and method 'onDismissClick'");
    target.tvContinue = (com.garnonex.android.views.MyButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onDismissClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lamp, "field 'lamp'");
    target.lamp = (android.widget.ImageView) view;
    // The background container is a click target only, with no field.
    view = finder.findRequiredView(source, R.id.llBackground, "method 'onDismissClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onDismissClick(p0);
        }
      });
  }
  public static void reset(com.garnonex.android.dialogfragments.PreScannDialogFragment target) {
    target.tvTitle = null;
    target.tvMsn = null;
    target.tvContinue = null;
    target.lamp = null;
  }
}
