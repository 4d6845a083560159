/*
 * Binds the map screen's views from a layout source onto a MapFragment's fields and wires three of
 * them to its click handlers. inject must run once the layout exists, which
 * MapFragment.onViewCreated does through ButterKnife.inject. reset later clears the same eight
 * fields.
 */
package com.garnonex.android.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.MyTabs;
import com.garnonex.android.views.SearchBarView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class MapFragment$$ViewInjector
{
  public static void inject(final ButterKnife.Finder finder, final com.garnonex.android.fragments.MapFragment target, Object source)
  {
    View view;
    // The description string goes only into the error that findRequiredView raises when the id is
    // absent. Each lookup here is required, so a layout missing any one id fails the whole
    // injection.
    view = finder.findRequiredView(source, R.id.buttonMyLocation, "field 'buttonMyLocation' and method 'onMyLocationClick'");
    target.buttonMyLocation = (Button) view;
    // The listener keeps the final target, so each click calls the fragment method directly.
    // Assigning the field and attaching the listener happen on the same looked-up view.
    view.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(android.view.View p0)
      {
        target.onMyLocationClick();
      }

    });
    view = finder.findRequiredView(source, R.id.iv_menu_icon, "field 'iv_menu_icon' and method 'onMenuIconClick'");
    target.iv_menu_icon = (ImageView) view;
    view.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(android.view.View p0)
      {
        target.onMenuIconClick();
      }

    });
    view = finder.findRequiredView(source, R.id.search_view, "field 'search_view'");
    target.search_view = (SearchBarView) view;
    // The id detail_frame fills the field frameLayout. The fragment later shows or hides this
    // container and replaces the panel fragment inside it.
    view = finder.findRequiredView(source, R.id.detail_frame, "field 'frameLayout'");
    target.frameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.tabsPrice, "field 'myTabs'");
    target.myTabs = (MyTabs) view;
    view = finder.findRequiredView(source, R.id.smooth_progress_bar, "field 'progressBar'");
    target.progressBar = (SmoothProgressBar) view;
    view = finder.findRequiredView(source, R.id.tv_importe_promocion_mapa, "field 'tv_importe_promocion_mapa'");
    target.tv_importe_promocion_mapa = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_promocion_mapa, "field 'll_promocion_mapa' and method 'onPromotionsBadgeClick'");
    target.ll_promocion_mapa = (ViewGroup) view;
    view.setOnClickListener(new android.view.View.OnClickListener()
    {
      public void onClick(android.view.View p0)
      {
        target.onPromotionsBadgeClick();
      }

    });
  }

  /**
   * Nulls every field that inject assigned. The click listeners stay attached to the views
   * themselves.
   */
  public static void reset(com.garnonex.android.fragments.MapFragment target)
  {
    target.buttonMyLocation = null;
    target.iv_menu_icon = null;
    target.search_view = null;
    target.frameLayout = null;
    target.myTabs = null;
    target.progressBar = null;
    target.tv_importe_promocion_mapa = null;
    target.ll_promocion_mapa = null;
  }
}
