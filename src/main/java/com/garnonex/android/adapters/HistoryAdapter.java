/*
 * Binds each HistorialResponse to a HistoryRowView row and reuses the rows the list view hands
 * back. The ids are positions, so they change when the list is reordered.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.historial.HistorialResponse;

import com.garnonex.android.views.adapters.HistoryRowView;

import java.util.List;

/**
 * History rows backed by the list passed in, which is held by reference: sorting that list and
 * calling notifyDataSetChanged reorders the rows.
 */
public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private List<HistorialResponse> items;

    public HistoryAdapter(Context context, List<HistorialResponse> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read on every layout pass.
        return items.size();
    }

    @Override
    public HistorialResponse getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are built here. Every row, fresh or recycled, is configured on the next
        // line with the item at its current position.
        if (convertView == null) {
            convertView = new HistoryRowView(context);
        }
        ((HistoryRowView) convertView).configure(getItem(position));
        return convertView;
    }
}
