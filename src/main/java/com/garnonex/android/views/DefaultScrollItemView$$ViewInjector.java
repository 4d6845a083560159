/*
 * Assigns DefaultScrollItemView's item image and description text from the views found under the
 * source, and reset sets both back to null. The description is cast to FontableTextView, so the
 * view with that id in the layout must be of that type.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class DefaultScrollItemView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DefaultScrollItemView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item, "field 'mIvItem'");
    target.mIvItem = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_item_description, "field 'mTvItemDescription'");
    target.mTvItemDescription = (FontableTextView) view;
  }

  public static void reset(DefaultScrollItemView target) {
    target.mIvItem = null;
    target.mTvItemDescription = null;
  }
}
