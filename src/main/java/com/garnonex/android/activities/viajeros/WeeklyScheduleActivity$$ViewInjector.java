/*
 * Binds the ListView of WeeklyScheduleActivity's layout to mListView, and reset clears it.
 */
package com.garnonex.android.activities.viajeros;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class WeeklyScheduleActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, WeeklyScheduleActivity target, Object source)
  {
    // The field name in the description appears in the error if the layout has no listView.
    View view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = ((ListView)view);
  }

  public static void reset(WeeklyScheduleActivity target)
  {
    target.mListView = null;
  }
}
