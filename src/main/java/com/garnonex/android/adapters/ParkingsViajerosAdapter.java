/*
 * Presents a selected long-stay parking and its alternatives as an expandable list whose children
 * are each parking's products. Group 0 is the selected parking. When alternatives exist, group 1
 * is a header with no parking, and later groups map to list index position minus one. Group rows
 * are a transparent placeholder or the header layout. Each child row is a ParkingsViajerosView
 * filled with its parking, product and a shared TextManager.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;

import com.garnonex.android.R;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.utils.TextManager;
import com.garnonex.android.views.adapters.ParkingsViajerosView;

import java.util.ArrayList;
import java.util.List;

public class ParkingsViajerosAdapter extends BaseExpandableListAdapter {

    private Context context;
    private TextManager textManager;

    /**
     * Selected parking first, then its alternatives in their given order; empty when no parking
     * was passed.
     */
    private List<ParkingLongStayResponse> list;

    public ParkingsViajerosAdapter(Context context, ParkingLongStayResponse selectedParking) {
        this.context = context;
        this.textManager = new TextManager(context);
        this.list = new ArrayList<>();
        if (selectedParking != null) {
            list.add(selectedParking);
            for (ParkingLongStayResponse parking : selectedParking.getAlternativeParkings()) {
                list.add(parking);
            }
        }
    }

    @Override
    public int getGroupCount() {
        // With alternatives, an extra header group sits at position 1
        return !list.isEmpty() && list.size() != 1 ? list.size() + 1 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ParkingLongStayResponse group = getGroup(groupPosition);
        // The header group has no parking, so it reports zero children and shows no products.
        return group != null ? group.getProducts().size() : 0;
    }

    @Override
    public ParkingLongStayResponse getGroup(int groupPosition) {
        if (groupPosition == 0) {
            return list.get(groupPosition);
        } else if (groupPosition == 1) {
            return null;
        } else {
            // Example with 3 entries: groups 2 and 3 return entries 1 and 2.
            return list.get(groupPosition -1);
        }
    }

    @Override
    public Product getChild(int groupPosition, int childPosition) {
        // Only called for groups holding a parking, since getChildrenCount gives the header zero
        // children.
        return getGroup(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return getGroupCount() > 1 ? 2 : 1;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Type 2 marks the header at position 1 when there is more than one group; other groups
        // are type 1.
        return getGroupCount() > 1 && groupPosition == 1 ? 2 : 1;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Debugger.debug("getGroupView: " + groupPosition + convertView);
        // A recycled view is kept unless it is null or a ParkingsViajerosView; otherwise a new
        // placeholder or header is built for the group's type.
        if (convertView == null || convertView instanceof ParkingsViajerosView) {
            switch (getGroupType(groupPosition)) {
                case 1:
                    convertView = new View(context);
                    convertView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_others_parkings, null);
                    break;
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        Debugger.debug("getChildView: " + groupPosition + childPosition + convertView);

        // A recycled placeholder or header is not a ParkingsViajerosView, so a new one is built
        // instead of casting it.
        if (convertView == null || !(convertView instanceof ParkingsViajerosView)) {
            convertView = new ParkingsViajerosView(context);
        }

        ((ParkingsViajerosView) convertView).updateView(getGroup(groupPosition), getChild(groupPosition, childPosition), textManager);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
