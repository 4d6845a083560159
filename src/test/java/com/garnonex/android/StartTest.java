/*
 * Checks that a plain launch ends on the map with markers whose titles include the data file's
 * urban parkings and one long-stay parking.
 */
package com.garnonex.android;

import android.content.Intent;

import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.fragments.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theAppStartsToTheMapShowingTheParkingsAsMarkers() {
        final MainActivity activity = AppDriver.launch(new Intent()).get();
        AppDriver.waitFor("the map", new AppDriver.Condition() {
            public boolean holds() {
                MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                // The map fragment and its view are checked first because markerTitles needs both.
                // The wait ends as soon as any marker exists.
                return map != null && map.getView() != null && !AppDriver.markerTitles(activity).isEmpty();
            }
        });
        // The set's toString becomes the failure message, so a failing run shows which titles were
        // present.
        Set<String> titles = AppDriver.markerTitles(activity);
        // the urban parkings of the data file, and a long-stay one
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("101", "102", "103", "104", "-9201")));
    }
}
