/*
 * Binds the three views of the customer invoices screen to the activity's fields and sends list
 * item taps back to the activity. reset clears those same fields so the activity no longer holds
 * the views.
 */
package com.garnonex.android.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class CustomerInvoicesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.activities.CustomerInvoicesActivity target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is missing from the source. A
    // layout lacking any of these ids therefore stops binding at that view.
    view = finder.findRequiredView(source, R.id.list_view_history, "field 'list_view_history' and method 'onListItemClick'");
    target.list_view_history = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onListItemClick(p0, p1, p2, p3);
      }
    });
    view = finder.findRequiredView(source, R.id.smooth_progress_bar, "field 'progress_bar'");
    target.progress_bar = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.tvEmpty, "field 'tvEmpty'");
    target.tvEmpty = (FontableTextView) view;
  }

  public static void reset(com.garnonex.android.activities.CustomerInvoicesActivity target) {
    target.list_view_history = null;
    target.progress_bar = null;
    target.tvEmpty = null;
  }
}
