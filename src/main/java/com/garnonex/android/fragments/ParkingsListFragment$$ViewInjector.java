/*
 * Binds ParkingsListFragment's views after inflation. The parking ListView, the search bar and the
 * tab strip are stored in the fragment's fields. Item taps on the list are forwarded to
 * onListItemClick with all four arguments unchanged, and taps on the menu icon call
 * onMenuIconClick. Every id is looked up with findRequiredView, so the layout must contain each
 * one. reset nulls the three fields but leaves the listeners it set in place.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.MyTabs;
import com.garnonex.android.views.SearchBarView;

public class ParkingsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.garnonex.android.fragments.ParkingsListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_parkings, "field 'list_view_parkings' and method 'onListItemClick'");
    target.list_view_parkings = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          // p2 is the tapped row's position, which onListItemClick uses to fetch the adapter item.
          target.onListItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.search_view, "field 'search_view'");
    target.search_view = (SearchBarView) view;
    view = finder.findRequiredView(source, R.id.myTabs, "field 'myTabs'");
    target.myTabs = (MyTabs) view;
    view = finder.findRequiredView(source, R.id.iv_menu_icon, "method 'onMenuIconClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onMenuIconClick();
        }
      });
  }

  public static void reset(com.garnonex.android.fragments.ParkingsListFragment target) {
    target.list_view_parkings = null;
    target.search_view = null;
    target.myTabs = null;
  }
}
