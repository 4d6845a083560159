/*
 * Binds HeaderSlideView's name, street and schedule texts from the views under the source, and
 * attaches a click listener to the map icon that calls onMapIconClick. reset nulls the three text
 * fields but leaves the listener on the icon view.
 */
package com.garnonex.android.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;
import com.garnonex.android.views.fontables.FontableTextView;

public class HeaderSlideView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HeaderSlideView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_parking_name, "field 'tv_parking_name'");
    target.tv_parking_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_parking_street, "field 'tv_parking_street'");
    target.tv_parking_street = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_horario, "field 'tv_horario'");
    target.tv_horario = (FontableTextView) view;
    // The icon is looked up only to attach the click listener. No field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_mapa_icon, "method 'onMapIconClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onMapIconClick();
        }
      });
  }

  public static void reset(HeaderSlideView target) {
    target.tv_parking_name = null;
    target.tv_parking_street = null;
    target.tv_horario = null;
  }
}
