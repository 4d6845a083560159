/*
 * Binds the weekday and hours TextViews of a weekly schedule row into a
 * WeeklyScheduleItemController; both are required, so a layout lacking either id throws, and reset
 * clears them.
 */
package com.garnonex.android.views.controllers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garnonex.android.R;

public class WeeklyScheduleItemController$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WeeklyScheduleItemController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDiaSemana, "field 'mTvDiaSemana'");
    target.mTvDiaSemana = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvHorario, "field 'mTvHorario'");
    target.mTvHorario = (TextView) view;
  }

  public static void reset(WeeklyScheduleItemController target) {
    target.mTvDiaSemana = null;
    target.mTvHorario = null;
  }
}
