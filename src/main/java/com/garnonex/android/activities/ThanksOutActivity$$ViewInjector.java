/*
 * Binds the farewell screen's title, price, savings and points texts, their containers and the
 * type icon to fields of ThanksOutActivity. It routes taps on the invoices button to
 * onBtnSeeInvoicesClick and gathers the two points containers into the pointsViews list. reset
 * later nulls every field that inject filled.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class ThanksOutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.ThanksOutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'mTvTitle'");
    target.mTvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'mTvPrice'");
    target.mTvPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSavings, "field 'mTvSavings'");
    target.mTvSavings = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvPoints, "field 'mTvPoints'");
    target.mTvPoints = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTotalPoints, "field 'mTvTotalPoints'");
    target.mTvTotalPoints = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvSeeYou, "field 'mTvSeeYou'");
    target.mTvSeeYou = (TextView) view;
    view = finder.findRequiredView(source, R.id.llSavings, "field 'mLlSavings'");
    target.mLlSavings = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.ivType, "field 'mIvType'");
    target.mIvType = (ImageView) view;
    view = finder.findRequiredView(source, R.id.llPrice, "field 'mLlPrice'");
    target.mLlPrice = (ViewGroup) view;
    // The handler takes no parameter, so the clicked view is not passed on.
    finder.findRequiredView(source, R.id.btnSeeInvoices, "method 'onBtnSeeInvoicesClick'").setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View view) {
          target.onBtnSeeInvoicesClick();
        }
      });
    // The list keeps the order given, llPoints1 at index 0 and llPoints2 at index 1. Both lookups
    // share the description "pointsViews" for a missing-view error.
    target.pointsViews = ButterKnife.Finder.listOf(
        finder.findRequiredView(source, R.id.llPoints1, "pointsViews"),
        finder.findRequiredView(source, R.id.llPoints2, "pointsViews"));
  }

  /**
   * Clears each injected field, the points list included; the invoices button keeps its listener.
   */
  public static void reset(com.garnonex.android.activities.ThanksOutActivity target) {
    target.mTvTitle = null;
    target.mTvPrice = null;
    target.mTvSavings = null;
    target.mTvPoints = null;
    target.mTvTotalPoints = null;
    target.mTvSeeYou = null;
    target.mLlSavings = null;
    target.mIvType = null;
    target.mLlPrice = null;
    target.pointsViews = null;
  }
}
