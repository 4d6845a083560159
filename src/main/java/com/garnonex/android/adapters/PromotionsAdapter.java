/*
 * Feeds PromotionsResponse items into PromotionsRowView rows and tells each row whether it sits at
 * an alternate position. Rows are created only when the list view has none to recycle.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.user.PromotionsResponse;

import com.garnonex.android.views.adapters.PromotionsRowView;

import java.util.List;

/**
 * Promotion table rows; every second row (odd positions) takes the alternate background.
 */
public class PromotionsAdapter extends BaseAdapter {

    private Context context;
    private List<PromotionsResponse> items;

    public PromotionsAdapter(Context context, List<PromotionsResponse> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PromotionsResponse getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The alternate flag is computed again on every bind, fresh or recycled: positions 1, 3
        // and 5 get true, and positions 0, 2 and 4 get false.
        if (convertView == null) {
            convertView = new PromotionsRowView(context);
        }
        ((PromotionsRowView) convertView).updateView(getItem(position), position % 2 == 1);
        return convertView;
    }
}
