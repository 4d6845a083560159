/*
 * Binds the billing screen's views to the activity's fields by resource id and wires the save
 * button to its click handler; reset clears those same four fields. The description string given
 * to findRequiredView names the field and method, and ButterKnife uses it when a required view is
 * absent.
 */
package com.garnonex.android.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class BillingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.BillingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llCards, "field 'llCards'");
    target.llCards = (android.widget.LinearLayout) view;
    // The click listener captures target, so a tap calls onSaveClick on the activity that was
    // passed to inject.
    view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = (com.garnonex.android.views.MyButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.onSaveClick();
        }
      });
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = (android.widget.TextView) view;
  }
  public static void reset(com.garnonex.android.activities.BillingActivity target) {
    target.llCards = null;
    target.btnSave = null;
    target.progressBar = null;
    target.tvMessage = null;
  }
}
