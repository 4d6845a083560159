/*
 * Feeds NavigationDrawerType items into drawer rows drawn by NavigationDrawerRowView. updateList
 * replaces the entries in place and refreshes the list.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garnonex.android.enums.NavigationDrawerType;
import com.garnonex.android.views.adapters.NavigationDrawerRowView;

import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {

    private Context context;

    /**
     * Holds the caller's list object itself, so updateList's clear and refill change the caller's
     * list too.
     */
    private List<NavigationDrawerType> menu_items = null;


    public NavigationDrawerAdapter(Context context, List<NavigationDrawerType> menu_items) {
        this.context = context;
        this.menu_items = menu_items;
    }

    @Override
    public int getCount() {
        return menu_items.size();
    }

    @Override
    public NavigationDrawerType getItem(int position) {
        return menu_items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NavigationDrawerType drawerType = getItem(position);

        if (convertView == null) {
            // This adapter builds no other row type, so a recycled view is always a
            // NavigationDrawerRowView and the cast below holds.
            convertView = new NavigationDrawerRowView(context);
        }

        ((NavigationDrawerRowView) convertView).updateView(drawerType);

        return convertView;
    }

    public void updateList(List<NavigationDrawerType> newlist) {
        // If newlist is the same object as menu_items, clear empties it first and nothing is added
        // back.
        this.menu_items.clear();
        this.menu_items.addAll(newlist);
        this.notifyDataSetChanged();
    }
}
