/*
 * Binds the five text views of a HistoryRowView to their layout ids, and clears them again. inject
 * looks up each id in source through the ButterKnife finder and casts the result to
 * FontableTextView. reset sets every one of those fields back to null.
 */
package com.garnonex.android.views.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class HistoryRowView$$ViewInjector {
  /**
   * The description string names the target field so that a missing id can be reported. A cast
   * fails at runtime if the layout holds another view type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final HistoryRowView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_parking_name, "field 'tv_parking_name'");
    target.tv_parking_name = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_parking_street, "field 'tv_parking_street'");
    target.tv_parking_street = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_historial_date, "field 'tv_historial_date'");
    target.tv_historial_date = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_historial_price, "field 'tv_historial_price'");
    target.tv_historial_price = (FontableTextView) view;
    view = finder.findRequiredView(source, R.id.tv_history_row_type, "field 'tv_history_row_type'");
    target.tv_history_row_type = (FontableTextView) view;
  }

  public static void reset(HistoryRowView target) {
    target.tv_parking_name = null;
    target.tv_parking_street = null;
    target.tv_historial_date = null;
    target.tv_historial_price = null;
    target.tv_history_row_type = null;
  }
}
