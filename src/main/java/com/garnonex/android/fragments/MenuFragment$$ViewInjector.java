/*
 * Binds the menu fragment's drawer list and close-session row from the source and attaches their
 * listeners. A drawer item click passes only the clicked position to onListItemClick, and a click
 * on the row calls onCloseSessionClick. reset clears both field references.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class MenuFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.MenuFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'drawerList' and method 'onListItemClick'");
    target.drawerList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The parent view, the row view and the row id are dropped; the fragment resolves the
          // entry from the position alone.
          target.onListItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.llCloseSession, "field 'llCloseSession' and method 'onCloseSessionClick'");
    target.llCloseSession = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onCloseSessionClick();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.MenuFragment target) {
    target.drawerList = null;
    target.llCloseSession = null;
  }
}
