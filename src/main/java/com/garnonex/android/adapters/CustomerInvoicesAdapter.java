/*
 * Turns a list of CustomerInvoice objects into HistoryRowView rows for a list view. The list is
 * held by reference, so the caller's changes show after notifyDataSetChanged, and item ids are
 * simply positions.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.customerinvoices.CustomerInvoice;

import com.garnonex.android.views.adapters.HistoryRowView;

import java.util.List;

/**
 * One history-style row per customer invoice.
 */
public class CustomerInvoicesAdapter extends BaseAdapter {

    private Context context;
    private List<CustomerInvoice> items;

    public CustomerInvoicesAdapter(Context context, List<CustomerInvoice> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CustomerInvoice getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter only ever creates HistoryRowView rows, so a recycled row is always one and
        // the cast below holds.
        if (convertView == null) {
            convertView = new HistoryRowView(context);
        }
        ((HistoryRowView) convertView).configure(getItem(position));
        return convertView;
    }
}
