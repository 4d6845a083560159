/*
 * Drives the parking-finding screens end to end under Robolectric. MainActivity is launched, and
 * each test waits for the map fragment and its markers before working through the map, list,
 * search, details panel, promotion badge, help, settings and tutorial. Interaction goes through
 * the shadowed GoogleMap (clickMap, clickMarker, setMyLocation), adapter-built list rows and
 * performClick, with the main looper drained or advanced after each step. Activities the app
 * starts are read from the shadow's started-intent queue and, where needed, built as the next
 * screen. startOnMap keeps the controller so a test can pause and resume MainActivity.
 */
package com.garnonex.android.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.NYXDigital.NiceSupportMapFragment;
import com.garnonex.android.AppDriver;
import com.garnonex.android.R;
import com.garnonex.android.activities.HelpOptionsActivity;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.activities.SettingsActivity;
import com.garnonex.android.activities.TutorialActivity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep1Activity;
import com.garnonex.android.dialogfragments.LoginAfterTutorialDialogFragment;
import com.garnonex.android.fragments.MapFragment;
import com.garnonex.android.fragments.ParkingsListFragment;
import com.garnonex.android.views.MyTabs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendTestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a parking (jobs.md J8-J14, J42-J44): map, list, search, details, badge, help, settings, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class FindingJobsTest {

    /**
     * The application context, used to read expected strings and to register the navigation
     * resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by startOnMap; the tutorial test pauses and resumes the launched MainActivity through
     * it.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Animations an earlier test left running (the tutorial's bouncing loops) stay in the animation
     * library's per-thread lists, while the looper's reset drops their next frame: new animations
     * would then never advance.
     */
    @Before
    public void dropAnimationsLeftRunning() {
        ValueAnimator.clearAllAnimations();
    }

    @Test
    public void theMapShowsPriceAndLongStayMarkersSwitchesToDailyPricesAndCentresOnTheUser() {
        // The launch coordinates are the user's position, which the first zoom and the checks
        // below use.
        MainActivity main = startOnMap(AppDriver.launch(new Intent(), 41.3800, 2.1450));
        // the first zoom frames the user and the nearest parking (Sants, 104)
        assertEquals((41.3800 + 41.379206) / 2, map(main).getCameraPosition().target.latitude, 1e-6);
        assertEquals((2.1450 + 2.140223) / 2, map(main).getCameraPosition().target.longitude, 1e-6);
        // Parking markers are found by title, which here is the parking id.
        Marker hourly = marker(main, "101");
        assertNotNull("an open parking with places shows its price", hourly.getIcon().getBitmap());
        // This marker's icon comes from a resource rather than from a drawn bitmap.
        assertEquals(R.drawable.marker_parking_airport, marker(main, "-9201").getIcon().getResourceId());
        assertNull("a port is left out of the map", marker(main, "-9202"));

        // In this layout the daily tab is the tv_historial_comprobante view and the hourly tab is
        // tv_historial_fecha.
        TextView daily = (TextView) main.findViewById(R.id.tabsPrice).findViewById(R.id.tv_historial_comprobante);
        TextView hourlyTab = (TextView) main.findViewById(R.id.tabsPrice).findViewById(R.id.tv_historial_fecha);
        assertEquals("the hourly tab in force is highlighted", Color.WHITE, hourlyTab.getCurrentTextColor());
        assertTrue(daily.getText().toString().endsWith(app.getString(R.string.map_marker_day)));
        // Switching to daily prices replaces the markers: marker 101 is a new object afterwards
        // but still has a drawn icon, and -9201 stays on the map.
        daily.performClick();
        assertTrue(((MyTabs) main.findViewById(R.id.tabsPrice)).isDailyPrice());
        assertNotSame("redrawn", hourly, marker(main, "101"));
        assertNotNull(marker(main, "101").getIcon().getBitmap());
        assertNotNull(marker(main, "-9201"));

        // a tap on the bare map opens nothing; the user walks on and asks for their position
        map(main).clickMap(new LatLng(41.39, 2.16));
        // A tap on empty map adds no details fragment to the content fragment.
        assertNull(content(main).getChildFragmentManager().findFragmentById(R.id.detail_frame));
        Location walked = new Location("gps");
        walked.setLatitude(41.4036);
        walked.setLongitude(2.1744);
        // The new position reaches the camera only when the my-location button is tapped, which
        // then centres exactly on it.
        map(main).setMyLocation(walked);
        main.findViewById(R.id.buttonMyLocation).performClick();
        assertEquals(41.4036, map(main).getCameraPosition().target.latitude, 1e-6);
        assertEquals(2.1744, map(main).getCameraPosition().target.longitude, 1e-6);

        // This marker starts ParkingsViajerosStep1Activity with its id instead of opening the
        // details panel.
        map(main).clickMarker(marker(main, "-9201"));
        assertEquals("-9201", started(main, ParkingsViajerosStep1Activity.class).getStringExtra("parking_id"));
    }

    @Test
    public void theListSortsByPriceAndOpensAParkingOnTheMapOrACityInLongStay() {
        MainActivity main = startOnMap();
        // tvChangeFragment switches the content from the map to the list.
        main.findViewById(R.id.tvChangeFragment).performClick();
        assertTrue(content(main) instanceof ParkingsListFragment);
        ListView list = (ListView) main.findViewById(R.id.list_view_parkings);
        // The first two rows are city rows, an airport city and then a port city; parking rows
        // start at index 2.
        assertEquals("El Prat de Llobregat", rowText(list, 0, R.id.tvCity));
        assertEquals("the port's city", "Barcelona", rowText(list, 1, R.id.tvCity));
        // Row 1 is built reusing row 0's view as the convert view, so the check shows the adapter
        // hides the airport icon even on a recycled airport row.
        View city = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("a port has no airport", View.GONE, city.findViewById(R.id.ivAirport).getVisibility());
        assertEquals(View.VISIBLE, city.findViewById(R.id.ivBoat).getVisibility());

        main.findViewById(R.id.myTabs).findViewById(R.id.tv_historial_comprobante).performClick();
        float previous = 0;
        // With daily prices on, parking rows must rise in price. The parse keeps digits, dots and
        // commas and turns a comma into a dot, so "12,50 €" becomes 12.50.
        for (int i = 2; i < list.getAdapter().getCount(); i++) {
            float price = Float.parseFloat(rowText(list, i, R.id.tv_info_1).replaceAll("[^0-9.,]", "").replace(',', '.'));
            assertTrue("sorted by price", price >= previous);
            previous = price;
        }
        // Back on hourly, the rows follow another order: Plaça Catalunya first with "4 m" in
        // tv_info_1, and Sants at index 5.
        main.findViewById(R.id.myTabs).findViewById(R.id.tv_historial_fecha).performClick();
        assertEquals("Parking Plaça Catalunya", rowText(list, 2, R.id.tv_parking_name));
        assertEquals("4 m", rowText(list, 2, R.id.tv_info_1));
        assertEquals("Parking Estació de Sants", rowText(list, 5, R.id.tv_parking_name));

        // A city row opens ParkingsViajerosStep1Activity with the city; a parking row returns to
        // the map with the details panel showing that parking.
        click(list, 0);
        assertEquals("El Prat de Llobregat", started(main, ParkingsViajerosStep1Activity.class).getStringExtra("parking_city"));

        String name = rowText(list, 3, R.id.tv_parking_name);
        click(list, 3);
        assertTrue(content(main) instanceof MapFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.detail_frame).getVisibility());
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_parking_name)).getText().toString());
    }

    @Test
    public void searchingSaysWhenNothingIsFoundPlacesOneResultAndOffersAChoiceForSeveral() {
        final MainActivity main = startOnMap();
        // An empty search ends in the search_empty toast, which arrives later, hence the wait.
        search(main, "");
        AppDriver.waitFor("the empty search", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());

        // A single result drops a marker titled with the place and moves the camera to it at zoom
        // 16.
        search(main, "park guell");
        AppDriver.waitFor("the place's marker", () -> marker(main, "Park Güell, Barcelona") != null);
        assertEquals(41.414495, map(main).getCameraPosition().target.latitude, 1e-6);
        assertEquals(16, map(main).getCameraPosition().zoom, 0);

        // Several results open a choice dialog titled search_quizas; choosing item 3 and draining
        // the looper places that marker.
        search(main, "Barcelona");
        AppDriver.waitFor("the choice", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.search_quizas), shadowOf(choice).getTitle().toString());
        assertEquals("Camp Nou, Barcelona", shadowOf(choice).getItems()[3].toString());
        shadowOf(choice).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(marker(main, "Camp Nou, Barcelona"));

        // on the list one result opens the map at the place
        main.findViewById(R.id.tvChangeFragment).performClick();
        search(main, "sants");
        AppDriver.waitFor("the map", () -> content(main) instanceof MapFragment);
        assertNotNull(marker(main, "Estació de Sants, Barcelona"));
        assertEquals(41.379206, map(main).getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void aMarkerOpensTheDetailsPanelWhichSwipeAndBackCloseAndNavigationIsOffered() {
        final MainActivity main = startOnMap();
        search(main, "camp nou");
        AppDriver.waitFor("the place's marker", () -> marker(main, "Camp Nou, Barcelona") != null);
        Marker place = marker(main, "Camp Nou, Barcelona");
        // A searched place's marker only opens its info window; no details fragment is added.
        map(main).clickMarker(place);
        assertTrue("a place only shows its name", place.isInfoWindowShown());
        assertNull(content(main).getChildFragmentManager().findFragmentById(R.id.detail_frame));

        // A parking marker opens the details panel once idle() has moved the clock forward; the
        // price tabs are hidden while it is open.
        map(main).clickMarker(marker(main, "101"));
        idle();
        assertEquals(View.VISIBLE, visibility(main, R.id.detail_frame));
        assertEquals("Parking Plaça Catalunya", text(main, R.id.tv_parking_name));
        assertEquals("24h", text(main, R.id.tv_horario));
        assertTrue(text(main, R.id.tv_precio_hora).contains("€"));
        assertTrue(text(main, R.id.tv_precio_dia).contains("€"));
        assertEquals(View.VISIBLE, visibility(main, R.id.tvReserva));
        assertEquals(View.GONE, visibility(main, R.id.tabsPrice));

        View header = main.findViewById(R.id.header_slide_view);
        // A downward swipe on the header closes the panel and brings back the price tabs.
        swipeDown(header);
        idle();
        assertEquals(View.GONE, visibility(main, R.id.detail_frame));
        assertEquals(View.VISIBLE, visibility(main, R.id.tabsPrice));

        map(main).clickMarker(marker(main, "101"));
        idle();
        assertEquals(View.VISIBLE, visibility(main, R.id.detail_frame));
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=41.387015,2.170047"));
        ResolveInfo navigator = new ResolveInfo();
        navigator.activityInfo = new ActivityInfo();
        navigator.activityInfo.packageName = "com.example.navigator";
        navigator.activityInfo.name = "Navigate";
        // Registering an activity for the navigation intent lets the app find a navigator to
        // start. Clearing the queue first makes the next started intent the navigation one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navigation, navigator);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iv_mapa_icon).performClick();
        assertEquals(navigation.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Back closes the open panel instead of finishing MainActivity.
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, visibility(main, R.id.detail_frame));
        assertFalse(main.isFinishing());
    }

    @Test
    public void thePromotionBadgeShowsTheFirstUrbanDiscountOfALoggedInUser() throws Exception {
        // The user is seeded with an invitation code, so the badge appears once the user's
        // promotions load; its amount and the alert's formatted value are checked as given.
        BackendTestHelper.newUser(app, "finding-badge@example.com", "633100001", "CIUDAD2", "3310AAA");
        MainActivity main = startOnMap();
        AppDriver.waitFor("the promotion badge", () -> visibility(main, R.id.ll_promocion_mapa) == View.VISIBLE);
        assertEquals("-2 €", text(main, R.id.tv_importe_promocion_mapa));
        main.findViewById(R.id.ll_promocion_mapa).performClick();
        assertEquals(app.getString(R.string.mapa_icono_promocion_texto_alerta, "2.5"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void helpOffersASuggestionMailTheTutorialAndTheFaqButNoSettingsWhenLoggedOut() {
        MainActivity main = startOnMap();
        // Logged out, drawer position 2 opens help, which lists three options.
        drawer(main, 2);
        HelpOptionsActivity help = next(main, HelpOptionsActivity.class);
        ListView options = (ListView) help.findViewById(R.id.listView);
        assertEquals(3, options.getCount());

        click(options, 0);
        // The suggestion option starts an intent that carries the mail intent in EXTRA_INTENT; its
        // recipient and subject are checked there.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.sugenrecia_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(options, 1);
        Intent tutorial = shadowOf(help).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial started from help is flagged with extra_menu.
        assertTrue(tutorial.getBooleanExtra("extra_menu", false));
        click(options, 2);
        assertEquals("http://www.parking-app.example/es/preguntas-frecuentes",
                shadowOf(help).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsSaveTheListAsFirstScreenWhichTheNextStartShowsAndThePushChoiceOnTheServer() throws Exception {
        BackendTestHelper.newUser(app, "finding-settings@example.com", "633100002", null, "3310BBB");
        MainActivity main = startOnMap();
        // With a seeded user the drawer position is 3, and help lists a fourth option, settings.
        drawer(main, 3);
        HelpOptionsActivity help = next(main, HelpOptionsActivity.class);
        ListView options = (ListView) help.findViewById(R.id.listView);
        assertEquals(4, options.getCount());
        click(options, 3);
        final SettingsActivity settings = next(help, SettingsActivity.class);
        // Map is the default first screen. Choosing list, toggling push and saving finishes the
        // activity with the settings_ok toast, and the server keeps the push setting "0".
        assertTrue(((CompoundButton) settings.findViewById(R.id.radioMapa)).isChecked());
        ((CompoundButton) settings.findViewById(R.id.radioLista)).performClick();
        ((CompoundButton) settings.findViewById(R.id.cvPushNotification)).performClick();
        settings.findViewById(R.id.btnSave).performClick();
        AppDriver.waitFor("the save", settings::isFinishing);
        assertEquals(app.getString(R.string.settings_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("0", serverPushSetting("finding-settings@example.com"));

        // A fresh launch reads the saved choice and shows the list first.
        final MainActivity again = AppDriver.launch(new Intent()).get();
        AppDriver.waitFor("the first screen", () -> content(again) != null);
        assertTrue(content(again) instanceof ParkingsListFragment);
    }

    @Test
    public void theFirstStartRunsBothTutorialStepsAndThenOffersTheLogin() {
        MainActivity main = startOnMap();
        // The controller kept by startOnMap pauses MainActivity while the tutorial it started
        // runs.
        controller.pause();
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), first.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, first).setup().get();
        assertNotNull(tutorial.findViewById(R.id.ivBall));
        // btnStart begins the steps; each phone tap advances one step, and idle() after each lets
        // the step's change finish.
        tutorial.findViewById(R.id.btnStart).performClick();
        idle();
        View phone = tutorial.findViewById(R.id.ivMobile);
        TextView bottom = (TextView) tutorial.findViewById(R.id.tvBottom);
        phone.performClick();
        idle();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        phone.performClick();
        idle();
        assertEquals(app.getString(R.string.tuto_alLlegar).replace("@", ""), bottom.getText().toString());
        // the QR steps play by themselves; a tap while one plays changes nothing
        phone.performClick();
        phone.performClick();
        // Six seconds on the clock let the automatic QR steps play out; the two taps made during
        // playback must not skip a step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.tuto_unaVez).replace("@", ""), bottom.getText().toString());
        phone.performClick();
        phone.performClick(); // a quick second tap, while the step changes, is not the next step's tap
        idle();
        assertEquals(app.getString(R.string.tuto_ahora).replace("@", ""), bottom.getText().toString());
        phone.performClick();
        idle();
        assertEquals(app.getString(R.string.tuto_horaIrse).replace("@", ""), bottom.getText().toString());
        // The last step ends the tutorial by itself within ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(tutorial.isFinishing());

        // Resuming MainActivity shows LoginAfterTutorialDialogFragment. Register without an e-mail
        // sets an error and keeps the dialog, while skip removes it.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = main.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(login instanceof LoginAfterTutorialDialogFragment);
        login.getView().findViewById(R.id.buttonEnterRegister).performClick();
        assertNotNull("no e-mail given", ((TextView) login.getView().findViewById(R.id.editTextEmailRegister)).getError());
        assertTrue(login.isAdded());
        login.getView().findViewById(R.id.btnSkip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(""));
    }

    // ------------------------------------------------------------------ driving

    private MainActivity startOnMap() {
        return startOnMap(AppDriver.launch(new Intent()));
    }

    private MainActivity startOnMap(ActivityController<MainActivity> launched) {
        // Stores the controller for later pause and resume. It then waits until the content is the
        // map fragment with a view and at least one marker title, so tests can look up markers at
        // once.
        controller = launched;
        final MainActivity main = controller.get();
        AppDriver.waitFor("the map with markers", () -> content(main) instanceof MapFragment
                && content(main).getView() != null && !AppDriver.markerTitles(main).isEmpty());
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static GoogleMap map(MainActivity main) {
        // The GoogleMap is reached through the NiceSupportMapFragment nested in the content
        // fragment, so this only works while the content is the map.
        return ((NiceSupportMapFragment) content(main).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Marker marker(MainActivity main, String title) {
        // Returns the first marker with exactly this title, or null, which tests use to check that
        // a marker is absent.
        for (Marker m : map(main).getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    private static void search(Activity activity, String text) {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.etSearch);
        // Setting the text and sending IME_ACTION_DONE stand for typing and pressing the
        // keyboard's done key.
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The drawer's item at this position (its open/close animation needs drawn frames). */
    private static void drawer(MainActivity main, int position) {
        click((ListView) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.left_drawer), position);
    }

    private static void click(ListView list, int position) {
        // The row is built from the adapter and its position doubles as the item id; the looper is
        // drained so the click's work runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row for the position and reads one TextView from it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The latest intent the activity started for this screen (earlier ones, e.g. the first start's tutorial, are passed over). */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component or for another class are consumed and skipped; the assertion
        // fails if the queue runs out.
        while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds and sets up the next screen from the intent the previous one started, so its
        // extras reach it.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    private static void swipeDown(View view) {
        // Down at y=10, move to y=160, up at y=310 over 40 ms, all at x=100: a 300-pixel drag
        // downwards.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 160, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 310, 0));
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Unlike idle(), idleFor moves the main looper's clock two seconds forward, so delayed
        // tasks due within that time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The push setting the backend keeps for the user, as its login answers it. */
    private static String serverPushSetting(String email) throws Exception {
        // Logs in as the user and picks the pushmessages digit out of the raw JSON answer with a
        // regex, whether or not it is quoted. If the key is absent, nothing matches and the whole
        // body is returned.
        String body = BackendTestHelper.request("POST", "login", "email", email, "password", "secreta1");
        return body.replaceAll(".*\"pushmessages\":\"?(\\d)\"?.*", "$1");
    }
}
