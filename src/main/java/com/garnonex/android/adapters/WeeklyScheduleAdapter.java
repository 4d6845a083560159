/*
 * Builds the seven capitalised Spanish day names once, in the constructor. Each name is then bound
 * to a row inflated from WeeklyScheduleItemController's layout, together with its position and the
 * single horary string. getItem returns the day name, not a schedule entry.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnonex.android.views.controllers.WeeklyScheduleItemController;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Seven rows, Monday (position 0) to Sunday (position 6), each showing the same opening hours.
 * The day names are the Spanish ones, like the rest of the app's text.
 */
public class WeeklyScheduleAdapter extends BaseAdapter {

    /**
     * Maps a row position to a Calendar constant, because Calendar numbers the days from Sunday
     * (1) to Saturday (7) while the rows start on Monday.
     */
    private static final int[] DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private Context context;
    private String horary;
    private String[] dayNames = new String[DAYS.length];

    public WeeklyScheduleAdapter(Context context, String horary) {
        this.context = context;
        this.horary = horary;

        Locale spanish = new Locale("es", "ES");
        // Indexed by the Calendar day constants, e.g. weekdays[Calendar.MONDAY] is "lunes".
        String[] weekdays = new DateFormatSymbols(spanish).getWeekdays();
        for (int i = 0; i < DAYS.length; i++) {
            String name = weekdays[DAYS[i]];
            // Capitalises only the first letter, so lunes becomes Lunes; the Spanish locale makes
            // the case change follow Spanish rules.
            dayNames[i] = name.substring(0, 1).toUpperCase(spanish) + name.substring(1);
        }
    }

    @Override
    public int getCount() {
        return dayNames.length;
    }

    @Override
    public String getItem(int position) {
        return dayNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with the parent but not attached to it, so it takes its layout
            // params from the list.
            convertView = LayoutInflater.from(context).inflate(WeeklyScheduleItemController.getLayoutResource(), parent, false);
        }
        WeeklyScheduleItemController.get(convertView).configure(getItem(position), position, horary);
        return convertView;
    }
}
