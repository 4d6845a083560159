/*
 * Binds HeaderDefaultView's heading text, price text, type icon and product name text to the views
 * found under the source, and reset nulls all four. Each id is looked up as required and cast to
 * the field's declared type, so the inflated header_default_view layout must contain matching
 * views.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class HeaderDefaultView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HeaderDefaultView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_aparca_and_go, "field 'tv_aparca_and_go'");
    target.tv_aparca_and_go = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_type, "field 'iv_type'");
    target.iv_type = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_express, "field 'tv_express'");
    target.tv_express = (TextView) view;
  }

  public static void reset(HeaderDefaultView target) {
    target.tv_aparca_and_go = null;
    target.tv_price = null;
    target.iv_type = null;
    target.tv_express = null;
  }
}
