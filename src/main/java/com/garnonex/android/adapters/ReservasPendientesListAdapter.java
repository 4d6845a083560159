/*
 * Lists pending long-stay reservations, one ReservasPendientesAdapterView per
 * ReservationsResponse. It keeps the caller's list, recycles row views through convertView and
 * refreshes each one with updateView for its position.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.long_stay.ReservationsResponse;

import com.garnonex.android.views.adapters.ReservasPendientesAdapterView;

import java.util.List;

/**
 * One card per pending long-stay reservation.
 */
public class ReservasPendientesListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list is shared with the caller, not copied here, so the list view follows changes to it
     * only after notifyDataSetChanged.
     */
    private List<ReservationsResponse> reservations;

    public ReservasPendientesListAdapter(Context context, List<ReservationsResponse> reservations) {
        this.context = context;
        this.reservations = reservations;
    }

    @Override
    public int getCount() {
        return reservations.size();
    }

    @Override
    public ReservationsResponse getItem(int position) {
        return reservations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with its reservation when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ReservasPendientesAdapterView(context);
        }
        ((ReservasPendientesAdapterView) convertView).updateView(getItem(position));
        return convertView;
    }
}
