/*
 * Shows one day of a weekly schedule, the day's name and its hours, and puts the row in bold when
 * it stands for today. Positions run from 0 for Monday to 6 for Sunday and are matched against the
 * device clock each time configure runs.
 */
package com.garnonex.android.views.controllers;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.garnonex.android.R;

import java.util.Calendar;

public class WeeklyScheduleItemController {

    @InjectView(R.id.tvDiaSemana)
    TextView mTvDiaSemana;
    @InjectView(R.id.tvHorario)
    TextView mTvHorario;

    public static WeeklyScheduleItemController get(View view) {
        WeeklyScheduleItemController controller = (WeeklyScheduleItemController) view.getTag();
        if (controller == null) {
            controller = new WeeklyScheduleItemController();
            ButterKnife.inject(controller, view);
            view.setTag(controller);
        }
        return controller;
    }

    public WeeklyScheduleItemController configure(String diaSemana, int position, String horary)
    {
        mTvDiaSemana.setText(diaSemana);
        mTvHorario.setText(horary);
        configureBoldType(position);
        return this;
    }

    public static int getLayoutResource() {
        return R.layout.item_weekly_schedule;
    }

    /**
     * Example: on a Wednesday Calendar returns WEDNESDAY, so only position 2 is bold; positions
     * outside 0 to 6 are never bold.
     */
    private void configureBoldType(int position) {

        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        if (Calendar.MONDAY == dayOfWeek && position == 0 ||
            Calendar.TUESDAY == dayOfWeek && position == 1 ||
            Calendar.WEDNESDAY == dayOfWeek && position == 2 ||
            Calendar.THURSDAY == dayOfWeek && position == 3 ||
            Calendar.FRIDAY == dayOfWeek && position == 4 ||
            Calendar.SATURDAY == dayOfWeek && position == 5 ||
            Calendar.SUNDAY == dayOfWeek && position == 6) {

            // Both branches set a style, so a recycled row that was bold for today goes back to
            // normal for other days.
            mTvDiaSemana.setTypeface(null, Typeface.BOLD);
            mTvHorario.setTypeface(null, Typeface.BOLD);
        }
        else {
            mTvDiaSemana.setTypeface(null, Typeface.NORMAL);
            mTvHorario.setTypeface(null, Typeface.NORMAL);
        }
    }
}
