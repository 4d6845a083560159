/*
 * Binds a shuttle schedule row's views into a ShuttleScheduleItemController, and reset clears
 * them.
 */
package com.garnonex.android.views.controllers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ShuttleScheduleItemController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShuttleScheduleItemController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView1, "field 'mTextView1'");
    target.mTextView1 = (TextView) view;
    // These two are optional: when the inflated layout has no such id the field is set to null
    // instead of failing, so one controller serves layouts with and without them.
    view = finder.findOptionalView(source, R.id.linearLayout);
    target.linearLayout = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.divider);
    target.divider = view;
  }

  public static void reset(ShuttleScheduleItemController target) {
    target.mTextView1 = null;
    target.linearLayout = null;
    target.divider = null;
  }
}
