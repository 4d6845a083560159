/*
 * Assigns the discount view's value text, descriptive text and progress bar from the views found
 * under the source, casting each to its field's type, and reset nulls the same three fields. All
 * three lookups are required, so the view_discount_with_text layout has to provide every id.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class DiscountWithTextView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscountWithTextView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ahorro_value, "field 'mTvAhorroValue'");
    target.mTvAhorroValue = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_ahorro_text, "field 'mTvAhorroText'");
    target.mTvAhorroText = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  public static void reset(DiscountWithTextView target) {
    target.mTvAhorroValue = null;
    target.mTvAhorroText = null;
    target.mProgressBar = null;
  }
}
