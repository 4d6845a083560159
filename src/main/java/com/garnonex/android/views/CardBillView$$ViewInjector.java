/*
 * Binds CardBillView's title text and its three edit fields to the views found under the given
 * source, casting each to the field's type. Every lookup is required, so inject has to run after
 * the card layout is inflated. reset nulls the same four fields.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class CardBillView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardBillView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.etNombre, "field 'etNombre'");
    target.etNombre = (EditText) view;
    view = finder.findRequiredView(source, R.id.etCif, "field 'etCif'");
    target.etCif = (EditText) view;
    view = finder.findRequiredView(source, R.id.etDomi, "field 'etDomi'");
    target.etDomi = (EditText) view;
  }

  public static void reset(CardBillView target) {
    target.tv_title = null;
    target.etNombre = null;
    target.etCif = null;
    target.etDomi = null;
  }
}
