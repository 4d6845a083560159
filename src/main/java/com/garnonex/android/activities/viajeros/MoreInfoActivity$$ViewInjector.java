/*
 * Butter Knife binding for MoreInfoActivity: inject finds the required llContent and tvDescription
 * views in source, casts them to LinearLayout and TextView and stores them in the target; reset
 * clears both fields.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class MoreInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MoreInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tvDescription, "field 'tvDescription'");
    target.tvDescription = (TextView) view;
  }

  public static void reset(MoreInfoActivity target) {
    target.llContent = null;
    target.tvDescription = null;
  }
}
