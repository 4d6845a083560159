/*
 * Binds the title TextView and the icon ImageView of a NavigationDrawerRowView from the required
 * ids tv_row_title and iv_title, and reset nulls both fields.
 */
package com.garnonex.android.views.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class NavigationDrawerRowView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavigationDrawerRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_row_title, "field 'tvRowTitle'");
    target.tvRowTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
    target.ivTitle = (ImageView) view;
  }

  public static void reset(NavigationDrawerRowView target) {
    target.tvRowTitle = null;
    target.ivTitle = null;
  }
}
