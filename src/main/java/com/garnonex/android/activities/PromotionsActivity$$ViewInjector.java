/*
 * Fills PromotionsActivity's six view fields, looking each one up by id in source, and attaches
 * click listeners to three views. Two of these, the toggle row and the available-points text, are
 * also stored in fields; the add-code image is not. Each listener ignores the clicked view and
 * calls one no-argument handler on target. Every lookup is required, so inject must follow a
 * layout that contains all seven ids.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableEditText;

public class PromotionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.PromotionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.lvPromotions, "field 'lvPromotions'");
    target.lvPromotions = (ListView) view;
    // A single lookup serves both the field and the click handler, as its description names both.
    // The cast to ViewGroup lets any layout container sit behind the id.
    view = finder.findRequiredView(source, R.id.llToggleAddPromoCodeButton, "field 'llToggleAddPromoCodeButton' and method 'onToggleAddPromoCodeClick'");
    target.llToggleAddPromoCodeButton = (ViewGroup) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onToggleAddPromoCodeClick();
        }
      });
    // The field is spelled llAddpromoCodeControl while the id is llAddPromoCodeControl. The
    // description quotes the field's spelling.
    view = finder.findRequiredView(source, R.id.llAddPromoCodeControl, "field 'llAddpromoCodeControl'");
    target.llAddpromoCodeControl = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.etPromoCode, "field 'etPromoCode'");
    target.etPromoCode = (FontableEditText) view;
    // Like the toggle row, this text view is both stored and made clickable. Its clicks open the
    // points screen through the activity's handler.
    view = finder.findRequiredView(source, R.id.tvAvailablePoints, "field 'tvAvailablePoints' and method 'onAvailablePointsClick'");
    target.tvAvailablePoints = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAvailablePointsClick();
        }
      });
    // This view only gets a listener. The handler name onAddPromoCodoClick matches the activity's
    // method exactly.
    view = finder.findRequiredView(source, R.id.ivAddPromoCode, "method 'onAddPromoCodoClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAddPromoCodoClick();
        }
      });
  }

  /**
   * Only the fields are cleared. The listeners on the three clickable views stay attached.
   */
  public static void reset(com.garnonex.android.activities.PromotionsActivity target) {
    target.progressBar = null;
    target.lvPromotions = null;
    target.llToggleAddPromoCodeButton = null;
    target.llAddpromoCodeControl = null;
    target.etPromoCode = null;
    target.tvAvailablePoints = null;
  }
}
