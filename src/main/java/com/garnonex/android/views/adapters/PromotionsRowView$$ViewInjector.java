/*
 * Fills the three text fields and the root ViewGroup of a PromotionsRowView from their required
 * ids, casting each to its declared type. reset sets all four fields back to null.
 */
package com.garnonex.android.views.adapters;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class PromotionsRowView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromotionsRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvNombre, "field 'tvNombre'");
    target.tvNombre = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvImporte, "field 'tvImporte'");
    target.tvImporte = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tvCaducidad, "field 'tvCaducidad'");
    target.tvCaducidad = (FontableTextView) view;
    // The root is bound as a plain ViewGroup because only its background colour is changed later.
    view = finder.findRequiredView(source, R.id.llRoot, "field 'layoutRoot'");
    target.layoutRoot = (ViewGroup) view;
  }

  public static void reset(PromotionsRowView target) {
    target.tvNombre = null;
    target.tvImporte = null;
    target.tvCaducidad = null;
    target.layoutRoot = null;
  }
}
