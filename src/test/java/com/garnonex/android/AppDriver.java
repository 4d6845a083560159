/*
 * Helpers that let tests and the start command use the app through its real activity inside
 * Robolectric. Launching starts the backend replacement, builds MainActivity and simulates a GPS
 * fix between its creation and its start. waitFor is the only way the tests let time pass: it
 * keeps running the main looper's queue until a given condition holds. visibleTexts walks the
 * shown view tree, and markerTitles reads the markers of the map fragment that fills the content
 * frame.
 */
package com.garnonex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.fragments.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendTestHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would: starts the backend replacement, gives the device a position,
 * launches MainActivity and waits, idling the main looper, while the app talks to the backend.
 */
public final class AppDriver {

    /**
     * The condition is polled on the test thread between looper idles, so any side effect inside
     * it, such as dismissing a dialog, repeats on every poll.
     */
    public interface Condition {
        boolean holds();
    }

    private AppDriver() {
    }

    public static void startBackend() {
        BackendTestHelper.start();
    }

    /** The device reports this position to whoever asks for it. */
    public static void giveLocation(double lat, double lng) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and the fix is stamped with the current time before it is
        // simulated.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    /** Launches the app's launcher activity from the manifest, with the backend and a position. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        return launch(intent, 41.3870, 2.1700);
    }

    /** The same, with the device at this position. */
    public static ActivityController<MainActivity> launch(Intent intent, double lat, double lng) {
        // The backend is started before the activity exists. The fix is given after create but
        // before start and resume, so it is already there for those lifecycle steps.
        startBackend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        controller.create();
        giveLocation(lat, lng);
        controller.start().postCreate(null).resume().visible();
        return controller;
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(String what, Condition condition) {
        // The timeout uses wall-clock time, not Robolectric's clock. The 5 ms sleep gives
        // background threads time to post their answers to the main looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle runs whatever was posted after the condition was last checked, such as
        // callbacks that follow the state the condition observed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views, in screen order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, because its children are never
        // visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Since the walk is depth-first and records each view before its
        // children, the list follows the view tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The titles of the markers on the shown map. */
    public static Set<String> markerTitles(MainActivity activity) {
        Set<String> titles = new HashSet<String>();
        // This assumes a MapFragment fills content_frame with its map child already attached.
        // Otherwise the cast or the lookup fails, which is why callers check for the fragment
        // before calling.
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GoogleMap googleMap = ((com.NYXDigital.NiceSupportMapFragment) map.getChildFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        for (Marker marker : googleMap.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
