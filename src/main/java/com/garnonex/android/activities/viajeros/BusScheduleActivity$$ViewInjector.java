/*
 * Butter Knife binding for BusScheduleActivity: inject finds the required recent_list and
 * smooth_progress_bar views in source, casts them to ListView and SmoothProgressBar and stores
 * them in the target's fields; reset sets both back to null.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class BusScheduleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BusScheduleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recent_list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.smooth_progress_bar, "field 'mSmoothProgressBar'");
    target.mSmoothProgressBar = (SmoothProgressBar) view;
  }

  public static void reset(BusScheduleActivity target) {
    target.mListView = null;
    target.mSmoothProgressBar = null;
  }
}
