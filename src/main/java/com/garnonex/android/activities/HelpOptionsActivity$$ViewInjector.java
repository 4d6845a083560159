/*
 * Looks up the required list view by id on the given source and stores it in the activity's
 * mListView field. reset nulls that field again.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class HelpOptionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.garnonex.android.activities.HelpOptionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(com.garnonex.android.activities.HelpOptionsActivity target) {
    target.mListView = null;
  }
}
