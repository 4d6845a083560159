/*
 * Turns a shuttle schedule response into a flat, read-only list of rows for a list view. The
 * constructor builds every row up front, and the adapter callbacks only index into that list. Each
 * row's line type picks both its view type and, through the item controller, the layout it is
 * inflated from. A recycled view is therefore only handed back for rows of the same type.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.shuttleschedule.ShuttleScheduleResponse;

import com.garnonex.android.R;
import com.garnonex.android.enums.ShuttleScheduleLineType;
import com.garnonex.android.views.controllers.ShuttleScheduleItemController;

import java.util.ArrayList;
import java.util.List;

public class ShuttleScheduleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Built once in the constructor and not changed afterwards, so positions stay stable for the
     * adapter's lifetime.
     */
    private List<ShuttleScheduleItem> items;

    public ShuttleScheduleAdapter(Context context, ShuttleScheduleResponse shuttleScheduleResponse) {
        this.context = context;

        items = new ArrayList<>();

        // A null response leaves the list empty, so the count is zero. Otherwise rows go in order:
        // header, column names, one row per working-day entry, optional footer, then the same four
        // parts for the weekend. For example, two working-day entries, three weekend entries and a
        // comment give 1+1+2+1+1+1+3+1 = 11 rows.
        if(shuttleScheduleResponse != null) {
            List<String> columns = shuttleScheduleResponse.getColumnsNames();

            items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.HEADER, context.getString(R.string.shuttleschedule_header_1)));
            items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.COLUMS_NAMES, columns));

            String[] workingDaysItems = shuttleScheduleResponse.getSchedule().getWorkingDays();
            for (int i = 0; i < workingDaysItems.length; i++) {
                items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.ITEM, shuttleScheduleResponse.getSchedule().getLineWorkingDays(i)));
            }

            String comment = shuttleScheduleResponse.getComments();
            // The same comment and phone close both sections, so the footer appears in both
            // sections or in neither.
            if (!TextUtils.isEmpty(comment)) {
                items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.FOOTER, comment).setPhone(shuttleScheduleResponse.getPhone()));
            }

            items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.HEADER, context.getString(R.string.shuttleschedule_header_2)));
            items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.COLUMS_NAMES, columns));

            String[] weekendItems = shuttleScheduleResponse.getSchedule().getWeekend();
            for (int i = 0; i < weekendItems.length; i++) {
                items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.ITEM, shuttleScheduleResponse.getSchedule().getLineWeekend(i)));
            }

            if (!TextUtils.isEmpty(comment)) {
                items.add(new ShuttleScheduleItem(ShuttleScheduleLineType.FOOTER, comment).setPhone(shuttleScheduleResponse.getPhone()));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShuttleScheduleItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are for display only, so none of them react to taps.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // The list view sizes its recycling pool from this count, so each line type's getNumber
        // must fall between zero and this count minus one.
        return ShuttleScheduleLineType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ShuttleScheduleItem item = getItem(position);
        return item.getLineType().getNumber();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ShuttleScheduleItem shuttleScheduleItem = getItem(position);

        // Only a fresh view is inflated. A recycled one came from a row of the same view type, so
        // its layout already fits and only needs to be configured again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(ShuttleScheduleItemController.getLayoutResource(shuttleScheduleItem), viewGroup, false);
        }

        ShuttleScheduleItemController controller = ShuttleScheduleItemController.get(view);
        controller.configure(shuttleScheduleItem);

        return view;
    }
}
