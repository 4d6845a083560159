/*
 * Looks up five required views in the given source by resource id, casts each to its field type
 * and stores it on the fragment, then makes the close button call finishTutorial when tapped.
 * reset sets the same five fields back to null; the close button's click listener stays on its
 * view.
 */
package com.garnonex.android.fragments.tutorial;

import android.view.View;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class TutorialStep2Fragment$$ViewInjector {
  /**
   * Each description string only labels the lookup in the error that findRequiredView reports when
   * an id is absent, so one missing view stops the injection at that lookup.
   */
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.tutorial.TutorialStep2Fragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvSubtitle, "field 'tvSubtitle'");
    target.tvSubtitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvBottom, "field 'tvBottom'");
    target.tvBottom = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tutorialView, "field 'tutorialView'");
    target.tutorialView = (com.garnonex.android.views.TutorialView) view;
    view = finder.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llTop = (android.widget.LinearLayout) view;
    // The close button is looked up but never stored on the fragment; only its click listener
    // refers to the target.
    view = finder.findRequiredView(source, R.id.btnClose, "method 'finishTutorial'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.finishTutorial();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.tutorial.TutorialStep2Fragment target) {
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvBottom = null;
    target.tutorialView = null;
    target.llTop = null;
  }
}
