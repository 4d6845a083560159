/*
 * Keeps its own suggestion list in place of ArrayAdapter's storage, so getCount and getItem read
 * only that list. The filter runs PlacesService.search on the typed text and collects the names of
 * the non-null places. Back on the main thread it swaps in the new list and tells the view whether
 * there is anything to show.
 */
package com.garnonex.android.search;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests the names of the places that the place search finds for the typed text.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> {

    private List<String> suggestions = new ArrayList<String>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int index) {
        return suggestions.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the search may block here.
                List<String> names = new ArrayList<String>();
                // A null constraint gives an empty result without any network call.
                if (constraint != null) {
                    ArrayList<Place> places = PlacesService.search(constraint.toString());
                    if (places != null) {
                        for (Place place : places) {
                            if (place != null) {
                                names.add(place.getName());
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = names;
                results.count = names.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced rather than filled in place. With no names,
                // notifyDataSetInvalidated tells the view the data is gone instead of just
                // changed, so an empty result does not keep showing old rows.
                suggestions = (List<String>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
