/*
 * Backs one list with two kinds of rows. It first shows one row per city of the session's
 * long-stay parkings whose distance is below 250, then one row per public parking from items.
 * Positions below the city count map to cities in insertion order, and later positions to items
 * shifted by that count. getItemViewType drives both inflation and binding in getView through each
 * kind's controller, and setRowType chooses how public rows are configured.
 */
package com.garnonex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingLongStayType;
import api.wrappers.parking.ParkingsResponse;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.enums.PublicParkingRowType;
import com.garnonex.android.views.controllers.PublicParkingItemController;
import com.garnonex.android.views.controllers.ViajerosParkingItemController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParkingsAdapter extends BaseAdapter{

    private Context context;

    private List<ParkingsResponse> items;
    /**
     * Insertion-ordered, so city rows follow the order in which each city is first met in the
     * session list.
     */
    private Map<String, List<ParkingLongStayType>> typesByCity;

    private PublicParkingRowType rowType = PublicParkingRowType.DISTANCE;


    /**
     * Groups the nearby long-stay parkings by city, ahead of the public parking items.
     */
    public ParkingsAdapter(Context context, List<ParkingsResponse> items) {
        this.context = context;
        this.items = items;

        List<ParkingLongStayResponse> parkings = AparcaAndGoApplication.getSession().getParkingsLongStay();
        typesByCity = new LinkedHashMap<String, List<ParkingLongStayType>>();
        // Example: parkings A (city X, type t1), B (Y, t2) and C (X, t3), each with distance below
        // 250, give X→[t1, t3] then Y→[t2], so two city rows.
        for (ParkingLongStayResponse parking : parkings) {
            if (parking.getDistance() < 250) {
                // A fresh list copies the city's earlier types and replaces the map entry, so each
                // city ends up listing the type of each parking that passed the test, duplicates
                // included.
                List<ParkingLongStayType> types = new ArrayList<ParkingLongStayType>();
                String city = parking.getCity();
                if (typesByCity.containsKey(city)) {
                    types.addAll(typesByCity.get(city));
                }

                types.add(parking.getType());
                typesByCity.put(city, types);
            }
        }
    }

    @Override
    public int getCount() {
        return typesByCity.size() + items.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 cities, position 1 returns the second city name and position 2 returns
        // items.get(0); keySet().toArray() builds a new array on each call.
        return position < typesByCity.size() ? typesByCity.keySet().toArray()[position] : items.get(position - typesByCity.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Kind 0 is a city row, kind 1 a public parking row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < typesByCity.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    LayoutInflater viajerosInflater = LayoutInflater.from(context);
                    convertView = viajerosInflater.inflate(ViajerosParkingItemController.getLayoutResource(), parent, false);

                    break;
                case 1:
                    LayoutInflater publicInflater = LayoutInflater.from(context);
                    convertView = publicInflater.inflate(PublicParkingItemController.getLayoutResource(), parent, false);
                    break;
            }
        }

        switch (getItemViewType(position)) {
            case 0:
                String city = (String) getItem(position);
                List<ParkingLongStayType> longStays = typesByCity.get(city);
                ViajerosParkingItemController.get(convertView).configure(city, longStays);
                break;
            case 1:
                ParkingsResponse parking = (ParkingsResponse) getItem(position);
                PublicParkingItemController.get(convertView).configure(parking, rowType);
                break;
        }

        return convertView;
    }

    public void setRowType(PublicParkingRowType rowType) {
        this.rowType = rowType;
    }
}
