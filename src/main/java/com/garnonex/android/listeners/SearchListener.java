/*
 * A callback that receives the list of Place results when a search completes.
 */
package com.garnonex.android.listeners;

import com.garnonex.android.search.Place;

import java.util.ArrayList;

public interface SearchListener {
    void onSearchComplete(ArrayList<Place> result);
}
