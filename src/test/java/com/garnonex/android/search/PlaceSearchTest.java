/*
 * Runs the search bar against the backend started by BackendTestHelper, once for the whole class.
 * Each test types text into the bar's field, fires the Done editor action, then pumps the
 * Robolectric main looper until a listener report or a dialog shows up. A single match must reach
 * the listener directly. Several matches must open an AlertDialog whose item click reports only
 * the chosen place. The last test checks that the autocomplete adapter's filter yields place names
 * as suggestions.
 */
package com.garnonex.android.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import backend.Backend;
import backend.BackendTestHelper;

import com.garnonex.android.R;
import com.garnonex.android.enums.SearchBarType;
import com.garnonex.android.listeners.SearchListener;
import com.garnonex.android.views.SearchBarView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search bar against the backend replacement: one place found goes straight to the listener,
 * several open a chooser first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceSearchTest {

    /**
     * Each onSearchComplete call appends its list here. JUnit 4 builds a new test instance per
     * method, so the list starts empty in every test, and its size counts how many times the
     * listener fired.
     */
    private final List<ArrayList<Place>> reports = new ArrayList<ArrayList<Place>>();
    private Activity activity;
    private AutoCompleteTextView etSearch;

    @BeforeClass
    public static void startBackend() {
        // The backend must be running before any test fires a search; stopBackend shuts it down
        // once all tests are done.
        BackendTestHelper.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the search bar below can
        // be built and inflated with a live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchBarView searchBar = new SearchBarView(activity, null);
        searchBar.init(SearchBarType.MAP, null);
        searchBar.setListener(new SearchListener() {
            @Override
            public void onSearchComplete(ArrayList<Place> result) {
                reports.add(result);
            }
        });
        // search() writes into this field; the test relies on the bar's layout holding a view with
        // this id.
        etSearch = (AutoCompleteTextView) searchBar.findViewById(R.id.etSearch);
    }

    private void search(String text) {
        etSearch.setText(text);
        // The search runs on the Done action, not on each keystroke, so setting the text alone
        // would never report anything.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private void await(Condition condition) throws InterruptedException {
        // The deadline is 10000 ms. On timeout the loop just ends without failing, so the
        // assertions that follow are what fail.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Idling runs the tasks that background work has posted to the main looper. Without
            // it, results would never reach the listener or the dialog.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean holds();
    }

    @Test
    public void onePlaceGoesStraightToTheListener() throws Exception {
        search("sagrada familia");
        await(new Condition() {
            public boolean holds() {
                return !reports.isEmpty();
            }
        });

        // Exactly one report is expected, so the listener must not be called a second time for the
        // same search.
        assertEquals(1, reports.size());
        assertEquals(1, reports.get(0).size());
        Place place = reports.get(0).get(0);
        assertEquals("Sagrada Família, Barcelona", place.getName());
        // Coordinates are doubles, compared within a tolerance of 1e-9.
        assertEquals(41.403629, place.getLatitude(), 1e-9);
        assertEquals(2.174356, place.getLongitude(), 1e-9);
        // With a single match, no chooser dialog may be shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void severalPlacesOpenAChooser() throws Exception {
        search("Barcelona");
        await(new Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(chooser);
        // While the chooser is open, the listener has not been called yet.
        assertTrue(reports.isEmpty());
        ShadowAlertDialog shadow = shadowOf(chooser);
        // The chooser lists 8 places. Index 3 is the fourth item, and that one is clicked below.
        assertEquals(8, shadow.getItems().length);
        assertEquals("Camp Nou, Barcelona", shadow.getItems()[3].toString());

        // Clicking an item reports a list holding only that place, as one listener call.
        shadow.clickOnItem(3);
        assertEquals(1, reports.size());
        assertEquals("Camp Nou, Barcelona", reports.get(0).get(0).getName());
    }

    @Test
    public void suggestionsAreThePlaceNames() throws Exception {
        final PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter(activity, android.R.layout.simple_list_item_1);
        // The filter runs asynchronously, which is why the test waits on getCount before
        // asserting.
        adapter.getFilter().filter("park");
        await(new Condition() {
            public boolean holds() {
                return adapter.getCount() > 0;
            }
        });

        // Only one name matches "park".
        assertEquals(1, adapter.getCount());
        assertEquals("Park Güell, Barcelona", adapter.getItem(0));
    }
}
