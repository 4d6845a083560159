/*
 * Callbacks to open a map (from parkings, a Place, or nothing) or a list, or to open the menu.
 */
package com.garnonex.android.listeners;

import api.wrappers.parking.ParkingsResponse;

import com.garnonex.android.search.Place;

public interface MapOrListFragmentListener {
    void launchMapFragment(ParkingsResponse parkingsResponse);

    void launchMapFragment(Place place);

    void launchMapFragment();

    void launchListFragment();

    void openMenu();
}
