/*
 * Drives a whole urban parking visit under Robolectric, from reserving to leaving. Each test first
 * seeds a running backend through `request` (user, plate, card, reservation, door actions, clock
 * moves), then opens MainActivity logged in or logs in through the UI. It then taps views, scans
 * door codes into the scanner's view and checks preferences, the local door-action table, alarms,
 * notifications and backend answers. Per-test state lives in `userId`, `reservationId`, `advanced`
 * and `screens`; `freshBus` runs before each test and `leave` after. Most screen helpers poll with
 * AppDriver.waitFor, so the backend and main looper must make progress.
 */
package com.garnonex.android.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.UserWrapper;
import backend.Backend;

import com.garnonex.android.AppDriver;
import com.garnonex.android.R;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.activities.MatriculasActivity;
import com.garnonex.android.activities.ThanksOutActivity;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;
import com.garnonex.android.dialogfragments.AddCardDialogFragment;
import com.garnonex.android.dialogfragments.EditTextDialogFragment;
import com.garnonex.android.dialogfragments.NewLoginDialogFragment;
import com.garnonex.android.dialogfragments.PreScannDialogFragment;
import com.garnonex.android.dialogfragments.RateAppDialogFragment;
import com.garnonex.android.fragments.ManualQRCodeFragment;
import com.garnonex.android.fragments.MapFragment;
import com.garnonex.android.fragments.ParkingAdelanteFragment;
import com.garnonex.android.fragments.ParkingDetailsOutFragment;
import com.garnonex.android.fragments.ParkingDetailsPanelFragment;
import com.garnonex.android.fragments.ParkingInFragment;
import com.garnonex.android.fragments.ParkingInOutErrorFragment;
import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.zbar_qr.CameraQRActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.otto.Bus;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendTestHelper.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: an urban parking visit, from reserving to leaving, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class UrbanVisitJobsTest {

    /**
     * Every ActivityController launched by start, next or a test; closeScreens tears them down
     * newest first and empties the list, so a screen launched any other way must be added here or
     * it outlives the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /**
     * Id of the backend user created last; newUser overwrites it, so in
     * aPlaceTakenWhileChoosingIsRefusedWithAnError it ends as the second user, and both the
     * reserve request and leave's cleanup act on that one.
     */
    private String userId;
    /**
     * Set only by reopenInside; thanks uses it to ask the backend for the charged price, so in
     * other tests it stays null.
     */
    private String reservationId;
    /**
     * Net minutes the backend clock was moved through clock(); leave winds it back by this sum.
     * Example: reopenInside with a server start 5 minutes ahead and 90 minutes inside calls
     * clock(-7) then clock(90), so advanced is 83 and leave calls advanceClock(-83).
     */
    private long advanced;

    /**
     * Screens that other test classes left open stay subscribed to the app's static bus (Robolectric
     * keeps static state between tests) and would take this visit's events; a fresh start has none.
     */
    @Before
    public void freshBus() throws Exception {
        // Clearing both of Bus's internal maps drops every handler and producer at once, whoever
        // registered it; getDeclaredField throws if either name is absent, failing the set-up
        // instead of leaving old subscribers.
        for (String name : new String[]{"handlersByType", "producersByType"}) {
            Field f = Bus.class.getDeclaredField(name);
            // Needed so the reflective get below can read the field regardless of its access
            // modifier.
            f.setAccessible(true);
            ((Map<?, ?>) f.get(BusProvider.getInstance())).clear();
        }
    }

    @Test
    public void reserveWithAPlateTypedInMatriculasAfterLoggingInAndAddingACard() throws Exception {
        // User with neither plate nor card, so the reserve path has to pass through login,
        // MatriculasActivity and the card dialog in turn.
        String email = "urbano.reserva@example.com";
        // A null plate skips the licenseplate request, which is why the panel's plate row later
        // leads to MatriculasActivity.
        newUser(email, "612120001", null);
        final MainActivity main = start();
        MapFragment map = map(main);
        GoogleMap gm = googleMap(main);
        // Marker titles are compared with parking ids; clicking the one titled 101 opens its
        // panel. If none matches, panel() below keeps waiting.
        for (Marker m : gm.getMarkers()) {
            if ("101".equals(m.getTitle())) gm.clickMarker(m);
        }
        final ParkingDetailsPanelFragment panel = panel(main);
        // Logged out: the reserve button asks for a login (first without the password).
        tap(panel.getView().findViewById(R.id.tvReserva));
        // The login dialog is a child of the map fragment, not of the panel, so it is looked up
        // through map's child fragment manager.
        final NewLoginDialogFragment login = child(map, NewLoginDialogFragment.class);
        View form = login.getView();
        // The email and password fields are used only after llLogin has been tapped; tap asserts
        // llLogin is shown first.
        tap(form.findViewById(R.id.llLogin));
        ((EditText) form.findViewById(R.id.editTextEmail)).setText(email);
        tap(form.findViewById(R.id.buttonEnter));
        // The first attempt, with no password, must leave an error on the password field; the real
        // login comes with the second press.
        assertNotNull(((EditText) form.findViewById(R.id.editTextPass)).getError());
        ((EditText) form.findViewById(R.id.editTextPass)).setText("secreta1");
        tap(form.findViewById(R.id.buttonEnter));
        // Login counts as done only when the dialog is removed and the panel's plate row is
        // visible; either alone can happen earlier.
        AppDriver.waitFor("the login", () -> !login.isAdded() && panel.getView().findViewById(R.id.tv_matricula_server).isShown());

        // No plate yet: one is typed in MatriculasActivity (an empty one first) and chosen.
        tap(panel.getView().findViewById(R.id.tv_matricula_server));
        // Robolectric records started activities without launching them, so next() finds
        // MatriculasActivity's intent and builds the screen from it.
        MatriculasActivity plates = next(main, MatriculasActivity.class);
        tap(plates.findViewById(R.id.ll_addMatricula));
        AlertDialog add = (AlertDialog) find(plates.getSupportFragmentManager(), EditTextDialogFragment.class).getDialog();
        // Accepting with an empty plate must set an error on etNewMatricula, checked two lines
        // below.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText typed = (EditText) add.findViewById(R.id.etNewMatricula);
        assertNotNull(typed.getError());
        // Typed with a space; the panel and the backend both show 1234BCD later, so the space is
        // removed on the way.
        typed.setText("1234 BCD");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = (ListView) plates.findViewById(R.id.listview);
        // The adapter may be set only after the plate is stored, so null is checked before the
        // count.
        AppDriver.waitFor("the new plate", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Choosing the only row must finish MatriculasActivity and hand the plate back to the
        // panel.
        shadowOf(list).performItemClick(0);
        assertTrue(plates.isFinishing());
        assertEquals("1234BCD", ((TextView) panel.getView().findViewById(R.id.tv_matricula_server)).getText().toString());

        // No card yet: the card dialog (a number failing Luhn first), sent through both card steps.
        tap(panel.getView().findViewById(R.id.tvReserva));
        View card = child(map, AddCardDialogFragment.class).getView();
        // fillCard also sets expiry, CVV and the private-card option, so only the number changes
        // between the two attempts; the two numbers differ only in the last digit.
        fillCard(card, "4111111111111112");
        tap(card.findViewById(R.id.btRegistrate));
        assertNotNull(((EditText) card.findViewById(R.id.ed_numTarjeta)).getError());
        ((EditText) card.findViewById(R.id.ed_numTarjeta)).setText("4111111111111111");
        tap(card.findViewById(R.id.btRegistrate));
        // The confirmation names the card by its last four digits, 1111 from 4111111111111111;
        // accepting it lets the reservation go on.
        acceptAlert("Tarjeta terminada en 1111");
        // ParkingInFragment appears in the panel only once the reservation has been accepted.
        child(panel, ParkingInFragment.class);
        assertEquals(main.getString(R.string.reserva_ok), ShadowToast.getTextOfLatestToast());
        // The backend's stored reservation carries the plate chosen in the app, without the space.
        assertEquals("1234BCD", field(request("GET", "reservation", "enduser_id", userId), "licenseplate"));
        assertEquals(ReservaStatusType.RESERVADA, reserve(main).getType());
        assertTrue(panel.getView().findViewById(R.id.tvCancel).isShown());
        // The entry alarm triggers 3600000 ms, one hour, after the reservation's start; get(0)
        // relies on it being the first scheduled alarm.
        assertEquals(reserve(main).getIniDate().getTime() + 3600000L, alarms(main).get(0).getTriggerAtMs());
    }

    @Test
    public void aPlaceTakenWhileChoosingIsRefusedWithAnError() throws Exception {
        // This user has a plate and a saved card before the app starts, so tapping reserve goes
        // straight to the backend.
        newUser("urbano.completo@example.com", "612120011", "5678FGH");
        addCard();
        MainActivity main = reopen("urbano.completo@example.com");
        // Waits until the panel of parking 103 shows this user's plate, so the reserve button
        // belongs to a fully loaded panel.
        panelWithPlate(main, "103", "5678FGH");
        // Meanwhile another user takes the parking's only place (the cleanup frees it again).
        newUser("urbano.antes@example.com", "612120012", "1111BBB");
        request("POST", "reserveandget", "enduser_id", userId, "parking_id", "103", "licenseplate", "1111BBB");
        // The app's user still tries to reserve; the backend refuses and only the generic error
        // alert is shown.
        tap(panel(main).getView().findViewById(R.id.tvReserva));
        acceptAlert(main.getString(R.string.default_error));
        // A refused reservation stores nothing in preferences and leaves the reserve button in
        // place.
        assertNull(reserve(main));
        assertTrue(panel(main).getView().findViewById(R.id.tvReserva).isShown());
    }

    @Test
    public void cancelTheReservationAfterFirstDecliningTheQuestion() throws Exception {
        // The reservation exists on the backend before the app starts; the app must pick it up on
        // start and show ParkingInFragment.
        final MainActivity main = reopenReserved("urbano.cancela@example.com", "612120002", "101");
        ParkingDetailsPanelFragment panel = panel(main);
        child(panel, ParkingInFragment.class);
        // Only the entry alarm is scheduled for a reservation whose car is not inside yet.
        assertEquals(1, alarms(main).size());
        tap(panel.getView().findViewById(R.id.tvCancel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the negative button's handling run before checking that the reservation is still
        // kept.
        idle();
        assertNotNull(reserve(main));
        tap(panel.getView().findViewById(R.id.tvCancel));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cancelling goes to the backend asynchronously; preferences are cleared only after its
        // answer.
        AppDriver.waitFor("the cancel", () -> reserve(main) == null);
        assertTrue(panel.getView().findViewById(R.id.tvReserva).isShown());
        // The cancel must also drop the entry alarm, and the backend must then answer
        // NORESERVATION for this user.
        assertTrue(alarms(main).isEmpty());
        assertTrue(request("GET", "reservation", "enduser_id", userId).contains("NORESERVATION"));
    }

    @Test
    public void callTheIncidencePhoneOfTheReservedParking() throws Exception {
        MainActivity main = reopenReserved("urbano.incidencia@example.com", "612120003", "104");
        ParkingDetailsPanelFragment panel = panel(main);
        child(panel, ParkingInFragment.class);
        GoogleMap gm = googleMap(main);
        // Counts markers titled 104; a second one for the same parking fails this check.
        assertEquals("the reserved parking shows once", 1, gm.getMarkers().stream().filter(m -> "104".equals(m.getTitle())).count());
        TextView incidence = (TextView) panel.getView().findViewById(R.id.tvIncidencia);
        assertEquals(main.getString(R.string.reserva_incidencia), incidence.getText().toString());
        tap(incidence);
        // getNextStartedActivity returns the recorded dial intent; no dialer actually opens.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number comes from the backend's data for parking 104, shown on tap as a tel:
        // URI.
        assertEquals("tel:933000104", dial.getDataString());
    }

    @Test
    public void enterByScanningTheDoorAfterAWrongCode() throws Exception {
        MainActivity main = reopenReserved("urbano.entra@example.com", "612120004", "102");
        ParkingDetailsPanelFragment panel = panel(main);
        ParkingInFragment in = child(panel, ParkingInFragment.class);
        tap(in.getView().findViewById(R.id.btnQR));
        // camera() checks that the scanner was opened with request code 1003, the code every entry
        // scan in these tests expects; exit scans expect 1004.
        ZBarScannerView camera = camera(main, 1003);
        // A number only is not a door code: the camera goes on reading.
        assertTrue(camera.scan("20160101"));
        assertTrue(camera.isCameraStarted());
        // Parking 101's code scanned for a reservation at 102: the backend refuses, the door-error
        // alert shows and the reservation stays RESERVADA.
        camera.scan("GNX-PUERTA-101");
        acceptAlert(main.getString(R.string.error_abrir_puerta_parking));
        assertEquals(ReservaStatusType.RESERVADA, reserve(main).getType());

        // The retry uses btnScan rather than btnQR; both must open the scanner with the same
        // request code.
        tap(in.getView().findViewById(R.id.btnScan));
        camera(main, 1003).scan("GNX-PUERTA-102");
        child(panel, ParkingDetailsOutFragment.class);
        assertEquals(ReservaStatusType.DENTRO_PARKING, reserve(main).getType());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.tvCancel).getVisibility());
        // Besides the app's state, the backend must have recorded the car inside.
        assertTrue(request("GET", "reservation", "enduser_id", userId).contains("\"car_in\":1"));
    }

    @Test
    public void typeTheDoorCodeWhenTheScanTimesOut() throws Exception {
        MainActivity main = reopenReserved("urbano.manual@example.com", "612120005", "104");
        ParkingDetailsPanelFragment panel = panel(main);
        tap(child(panel, ParkingInFragment.class).getView().findViewById(R.id.btnQR));
        CameraQRActivity scanner = (CameraQRActivity) camera(main, 1003).getContext();
        // Advances main-looper time by 8 seconds, which must be enough for the scanner to give up
        // and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(scanner.isFinishing());
        // Once the scanner has given up, the panel shows the manual-code form.
        View form = child(panel, ManualQRCodeFragment.class).getView();
        tap(form.findViewById(R.id.btn_valida_qr_manual));
        // Validating an empty code stores no door-action row.
        assertEquals(0, scanFails().size());
        ((EditText) form.findViewById(R.id.etQRCode)).setText("GNX-PUERTA-104");
        tap(form.findViewById(R.id.btn_valida_qr_manual));
        child(panel, ParkingDetailsOutFragment.class);
        assertEquals(ReservaStatusType.DENTRO_PARKING, reserve(main).getType());
        // A successful manual entry still stores one row, reason MANUAL_QR_DOOR, so the table
        // records how the door was opened, not only failures.
        assertEquals(1, scanFails().size());
        assertEquals(OpenDoorErrorType.MANUAL_QR_DOOR, scanFails().get(0).getReason());
    }

    @Test
    public void anOfflineEntryIsKeptAndSentWhenTheNetworkReturns() throws Exception {
        MainActivity main = reopenReserved("urbano.sinred@example.com", "612120006", "101");
        ParkingDetailsPanelFragment panel = panel(main);
        ParkingInFragment in = child(panel, ParkingInFragment.class);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later; setting null below makes the app see no
        // connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(in.getView().findViewById(R.id.btnQR));
        camera(main, 1003).scan("GNX-PUERTA-101");
        // Offline, the scan leads to the error step; btnAdelante lets the user go on and the entry
        // is stored locally with NO_NETWORK_AVAILABLE.
        tap(child(panel, ParkingInOutErrorFragment.class).getView().findViewById(R.id.btnAdelante));
        child(panel, ParkingAdelanteFragment.class);
        assertEquals(1, scanFails().size());
        assertEquals(OpenDoorErrorType.NO_NETWORK_AVAILABLE, scanFails().get(0).getReason());

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The same intent is reused; putExtra overwrites EXTRA_NO_CONNECTIVITY. A broadcast still
        // reporting no network must not resend.
        main.sendBroadcast(change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        // Gives any background send time to reach the backend before checking that it recorded
        // nothing.
        Thread.sleep(300);
        assertEquals(0, Backend.barrierActions(userId));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Network restored and announced: the stored entry is sent, removed from the table, and
        // the backend counts one barrier action.
        main.sendBroadcast(change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        AppDriver.waitFor("the resend", () -> scanFails().isEmpty());
        assertEquals(1, Backend.barrierActions(userId));
    }

    @Test
    public void payByCardWithATemporaryCardAndLeave() throws Exception {
        // Car inside for 90 minutes with no points or card, so the exit payment starts with the
        // small card form.
        MainActivity main = reopenInside("urbano.tarjeta@example.com", "612120007", "101", 90, false);
        final View pay = child(panel(main), ParkingDetailsOutFragment.class).getView();
        // No card at all: the small card form comes first (a number failing Luhn first).
        AppDriver.waitFor("the card form", () -> pay.findViewById(R.id.miniAddCardView).isShown());
        EditText number = (EditText) pay.findViewById(R.id.ed_numTarjeta);
        // Differs from the accepted number only in the last digit; btnContinue must reject it with
        // an error.
        number.setText("5555555555554445");
        tap(pay.findViewById(R.id.btnContinue));
        assertNotNull(number.getError());
        number.setText("5555555555554444");
        tap(pay.findViewById(R.id.btnContinue));
        // Step two shows the last four digits of the accepted number.
        assertEquals("4444", ((TextView) pay.findViewById(R.id.tvNumCardStep2)).getText().toString());
        // A null number keeps the one already entered and fills only expiry, CVV and card type.
        fillCard(pay, null);
        tap(pay.findViewById(R.id.btnSave));
        // Saved from this form, the card is kept in preferences as temporary.
        assertTrue(new AppPreferences(main).getTemporalCard().isTemporal());

        tap(pay.findViewById(R.id.imageView1));
        // On the way to the scanner, the parking's booking message holds the place as long as the entry alarm.
        View message = child(panel(main), PreScannDialogFragment.class).getView();
        // The parking's own message text, expected to match the one-hour entry alarm.
        assertEquals("Tu plaza queda reservada una hora.", ((TextView) message.findViewById(R.id.tvMsn)).getText().toString());
        tap(pay.findViewById(R.id.btnQR));
        // Exit scans are opened with request code 1004.
        camera(main, 1004).scan("GNX-PUERTA-101");
        acceptAlert("Tarjeta terminada en 4444");
        // thanks() waits for the reservation to clear and checks the price the backend charged.
        ThanksOutActivity thanks = thanks(main);
        // The temporary card is removed once the exit is paid.
        assertNull(new AppPreferences(main).getTemporalCard());
        // The first finished visit asks to rate the app; "No, gracias" stops that for good.
        RateAppDialogFragment rate = find(thanks.getSupportFragmentManager(), RateAppDialogFragment.class);
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining the rating stores -1 as the finished-reservation count.
        assertEquals(-1, new AppPreferences(main).getNumReservesFinished());
    }

    @Test
    public void payPartlyWithPointsAndTheRestWithASavedCard() throws Exception {
        // 300 minutes inside with promotion points and a saved card, so the payment offers points
        // first.
        MainActivity main = reopenInside("urbano.puntos@example.com", "612120008", "104", 300, true);
        View pay = cardStepAfterPoints(main);
        String rest = ((TextView) pay.findViewById(R.id.tvSoloTienesXPuntos)).getText().toString();
        // The text is the assertion message, so a failure shows what was displayed.
        assertTrue(rest, rest.startsWith("Solo tienes 5"));
        // Chooses the saved card for the part the points don't cover.
        tap(pay.findViewById(R.id.tvTarjetaEmpresa));
        tap(pay.findViewById(R.id.btnScan));
        camera(main, 1004).scan("GNX-PUERTA-104");
        thanks(main);
        // The 5 points went to the price (5 hours earn none back).
        assertEquals("0", field(request("GET", "credit", "enduser_id", userId), "totalcredit"));
    }

    @Test
    public void theEntryTimeoutAlarmDropsTheReservationAndNotifies() throws Exception {
        MainActivity main = reopenReserved("urbano.alarma@example.com", "612120009", "104");
        ParkingDetailsPanelFragment panel = panel(main);
        child(panel, ParkingInFragment.class);
        // Only the entry alarm is expected here, so the first scheduled alarm is taken as it.
        ScheduledAlarm in = alarms(main).get(0);
        assertEquals(reserve(main).getIniDate().getTime() + 3600000L, in.getTriggerAtMs());
        // Sending the alarm's PendingIntent stands in for the alarm going off; idle then runs the
        // handling on the main looper.
        in.operation.send();
        idle();
        assertNull(reserve(main));
        assertTrue(panel.getView().findViewById(R.id.tvReserva).isShown());
        // Notification id 1 must show alarma_in and open MainActivity as a push.
        opens(main, 1, R.string.alarma_in);

        // The server lets it go at that hour too: the next start opens no panel, and the parking has its place back.
        clock(60);
        closeScreens();
        MainActivity again = start();
        // With every screen closed first, a fresh start must find no reservation and open no
        // detail panel.
        assertNull(map(again).getChildFragmentManager().findFragmentById(R.id.detail_frame));
        String parkings = request("GET", "parkings");
        // The substring starts at parking 104's id, so field() finds the first totalslots after
        // it; this relies on that key following id_parking in the same object.
        assertEquals("4", field(parkings.substring(parkings.indexOf("\"id_parking\":\"104\"")), "totalslots"));
    }

    @Test
    public void afterEntryTheClosingAndFreeMinutesAlarmsNotifyAndOpenTheVisit() throws Exception {
        MainActivity main = reopenReserved("urbano.cierre@example.com", "612120010", "102");
        ParkingDetailsPanelFragment panel = panel(main);
        tap(child(panel, ParkingInFragment.class).getView().findViewById(R.id.btnQR));
        camera(main, 1003).scan("GNX-PUERTA-102");
        child(panel, ParkingDetailsOutFragment.class);
        // The entry alarm gave way to the closing one (half an hour before 22:00) and the free-minutes one.
        assertEquals(2, alarms(main).size());
        for (ScheduledAlarm alarm : alarms(main)) {
            // alarm_type 1 marks the closing alarm; its trigger in minutes since midnight must be
            // 21*60+30 = 1290, i.e. 21:30 local time.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_type", -1) == 1) {
                Calendar close = Calendar.getInstance();
                close.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(21 * 60 + 30, close.get(Calendar.HOUR_OF_DAY) * 60 + close.get(Calendar.MINUTE));
            }
            // Every alarm is fired, not only the closing one, so both notifications below exist.
            alarm.operation.send();
        }
        idle();
        opens(main, 3, R.string.reserve_add_card);
        // The free-minutes notification's intent is kept to relaunch the app from it.
        Intent open = opens(main, 1, R.string.alarma_out);
        closeScreens();
        // Launched from the notification's intent and added to screens so leave closes it; the
        // visit must reopen on the exit fragment.
        ActivityController<MainActivity> again = AppDriver.launch(open);
        screens.add(again);
        child(panel(again.get()), ParkingDetailsOutFragment.class);
    }

    // ------------------------------------------------------------------ the user and the backend

    /** A registered and validated account on the backend, as the account jobs leave it. */
    private void newUser(String email, String phone, String plate) throws Exception {
        // Called again for each user, including the second user of the same test.
        AppDriver.startBackend();
        userId = field(request("POST", "endusers", "name", "Núria", "surname", "Vidal", "email", email,
                "password", "secreta1", "phone", phone, "cp", "08001"), "id_enduser");
        // Backend.issuedCode supplies the code the backend generated for this email, so validation
        // needs no mail.
        request("POST", "validateuser", "enduser_id", userId, "validationcode", Backend.issuedCode(email));
        // The plate is optional; null leaves the user without one.
        if (plate != null) request("POST", "licenseplate", "enduser_id", userId, "licenseplate", plate);
    }

    /** A user who reserved earlier and opens the app again, still logged in from that time. */
    private MainActivity reopenReserved(String email, String phone, String parking) throws Exception {
        newUser(email, phone, "5678FGH");
        // Reserved on the backend before the app starts, always with the plate 5678FGH.
        request("POST", "reserveandget", "enduser_id", userId, "parking_id", parking, "licenseplate", "5678FGH");
        return reopen(email);
    }

    /**
     * A user who parked a while ago: the backend has had the car inside for some minutes (its clock
     * moved on), the phone for a minute or two (the backend clock is first set back to the phone's).
     */
    private MainActivity reopenInside(String email, String phone, String parking, int minutes, boolean pointsAndCard) throws Exception {
        newUser(email, phone, "5678FGH");
        String r = request("POST", "reserveandget", "enduser_id", userId, "parking_id", parking, "licenseplate", "5678FGH");
        reservationId = field(r, "id_parkingsreservations");
        // ahead is the reservation start minus the phone's now, in ms; the date format has to
        // match the backend's inidate text in the default time zone.
        long ahead = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(field(r, "inidate")).getTime() - System.currentTimeMillis();
        // Integer division truncates: ahead 300000 ms gives -5-2 = -7 minutes, so the backend runs
        // two minutes behind the phone's start.
        clock(-ahead / 60000 - 2);
        // The car enters by the backend's door call, before the clock moves by the requested
        // minutes.
        request("POST", "opendoorin", "enduser_id", userId, "reservation_id", reservationId, "qrtext", "GNX-PUERTA-" + parking);
        clock(minutes);
        if (pointsAndCard) {
            // The promotion credits the points the payment later offers; the card follows so the
            // rest can be paid.
            request("POST", "promotion", "enduser_id", userId, "invitation_code", "REGALO5");
            addCard();
        }
        return reopen(email);
    }

    /** A card the user saved on another device, through both card steps. */
    private void addCard() throws Exception {
        // The first call registers the card and returns its id_card, which the second call needs;
        // the order cannot be swapped.
        String card = field(request("POST", "creditcard", "enduser_id", userId, "alias", "PARTICULAR", "number", "1111",
                "source", "0", "cardbrand", "4111", "tempcard", "0"), "id_card");
        request("POST", "pay/creditcard", "enduser_id", userId, "id_card", card, "number", "4111111111111111",
                "expiration_month", "12", "expiration_year", "2030", "cvv", "123");
    }

    /** The exit payment of a stay with 5 points and a saved card, at its card step after the points. */
    private static View cardStepAfterPoints(MainActivity main) {
        final View pay = child(panel(main), ParkingDetailsOutFragment.class).getView();
        // the start view shows again once the saved card has come in
        AppDriver.waitFor("the points and the start view", () -> ((TextView) pay.findViewById(R.id.tvXPuntos)).getText().toString().startsWith("5 ")
                && pay.findViewById(R.id.imageView1).isShown());
        tap(pay.findViewById(R.id.imageView1));
        // Choosing to pay with points leads to step2, where the remaining amount is paid by card.
        tap(pay.findViewById(R.id.tvXPuntos));
        AppDriver.waitFor("the card step", () -> pay.findViewById(R.id.step2).isShown());
        return pay;
    }

    /** Taps the parking's marker and waits for its panel to show the user's plate. */
    private static void panelWithPlate(MainActivity main, String parking, String plate) {
        GoogleMap gm = googleMap(main);
        for (Marker m : gm.getMarkers()) {
            if (parking.equals(m.getTitle())) gm.clickMarker(m);
        }
        final TextView shown = (TextView) panel(main).getView().findViewById(R.id.tv_matricula_server);
        // Polled because the plate arrives from the backend after the panel opens.
        AppDriver.waitFor("the plate", () -> shown.getText().toString().equals(plate));
    }

    private MainActivity reopen(String email) {
        // One-element array so the anonymous listener can set the answer the lambda reads.
        final LoginResponseType[] answer = {null};
        new UserWrapper(RuntimeEnvironment.getApplication()).login(email, "secreta1", new ApiListener<LoginResponseType>() {
            public void onResponse(LoginResponseType response) {
                answer[0] = response;
            }

            // Leaves answer[0] null, so the wait below cannot succeed on a failed login.
            public void onFailed(String exceptionMessage, Throwable reason) {
            }
        });
        AppDriver.waitFor("the earlier login", () -> answer[0] == LoginResponseType.OK);
        // The login is made before MainActivity starts, so the app opens already logged in.
        return start();
    }

    private void clock(long minutes) {
        // Every clock move must go through here so leave can undo the total.
        Backend.advanceClock(minutes);
        advanced += minutes;
    }

    /** Screens closed; the user's car leaves or the reservation goes, so parkings keep their places. */
    @After
    public void leave() throws Exception {
        // Screens close before the backend cleanup so no screen reacts to it.
        closeScreens();
        if (userId != null) {
            String r = request("GET", "reservation", "enduser_id", userId);
            // A car still inside is taken out with a paid exit after a promotion; any other open
            // reservation is deleted, so the parking gets its place back.
            if (r.contains("\"car_in\":1")) {
                request("POST", "promotion", "enduser_id", userId, "invitation_code", "REGALO5");
                request("POST", "opendoorout", "enduser_id", userId, "reservation_id", field(r, "id_parkingsreservations"),
                        "qrtext", "GNX-PUERTA-" + field(r, "cf_parking"), "points", "1");
            } else if (!r.contains("NORESERVATION")) {
                request("DELETE", "reservation", "enduser_id", userId);
            }
        }
        // Winds the backend clock back by every minute clock() moved it in this test.
        Backend.advanceClock(-advanced);
    }

    private static String field(String json, String name) {
        // Captures the first value after the key, quoted or not, up to a quote, comma or closing
        // brace: "licenseplate":"1234BCD" gives 1234BCD and "totalcredit":0} gives 0. A missing
        // key fails with the whole JSON as message.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
        assertTrue(json, m.find());
        return m.group(1);
    }

    // ------------------------------------------------------------------ the screens

    private MainActivity start() {
        // AppDriver.launch with a MAIN intent; the controller is recorded so closeScreens can
        // destroy it.
        ActivityController<MainActivity> c = AppDriver.launch(new Intent(Intent.ACTION_MAIN));
        screens.add(c);
        return c.get();
    }

    private void closeScreens() {
        // Newest first; a screen the app already finished throws on pause or stop, which is caught
        // and skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app itself
            }
        }
        screens.clear();
    }

    /** The screen of this type the activity started, created and shown as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Idles first so pending startActivity calls have run; the loop skips intents of other
        // screens and fails when none is left.
        idle();
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull("no " + type.getSimpleName() + " started", intent);
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the activity through create, start and resume; idle then runs what those
        // posted.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle();
        return c.get();
    }

    /** The scanner screen the app opened with this request code: its camera. */
    private ZBarScannerView camera(MainActivity main, int requestCode) {
        CameraQRActivity camera = next(main, CameraQRActivity.class);
        assertEquals(requestCode, camera.getIntent().getIntExtra("result", 0));
        // The camera view is the view of the fragment in cameraPreview, where the scans are fed.
        return (ZBarScannerView) camera.getSupportFragmentManager().findFragmentById(R.id.cameraPreview).getView();
    }

    /** The farewell screen, showing the price the backend charged for the visit. */
    private ThanksOutActivity thanks(final MainActivity main) throws Exception {
        // The farewell screen starts only after the exit cleared the reservation.
        AppDriver.waitFor("the exit", () -> reserve(main) == null);
        ThanksOutActivity thanks = next(main, ThanksOutActivity.class);
        String charged = field(request("GET", "price", "enduser_id", userId, "reservation_id", reservationId), "price");
        // The price on screen is the backend's price parsed as float and formatted through
        // R.string.money.
        assertEquals(thanks.getString(R.string.money, Float.parseFloat(charged)),
                ((TextView) thanks.findViewById(R.id.tvPrice)).getText().toString());
        return thanks;
    }

    /** The map, once it shows the parkings. */
    private static MapFragment map(final MainActivity main) {
        // The map counts as ready only when MapFragment fills content_frame and has markers.
        AppDriver.waitFor("the map", () -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapFragment
                && !AppDriver.markerTitles(main).isEmpty());
        return (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static GoogleMap googleMap(MainActivity main) {
        // The GoogleMap comes from NiceSupportMapFragment in the map's child fragments.
        return ((com.NYXDigital.NiceSupportMapFragment) map(main).getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The parking's panel over the map. */
    private static ParkingDetailsPanelFragment panel(MainActivity main) {
        final FragmentManager fm = map(main).getChildFragmentManager();
        // Waits for both the panel fragment and its view, since callers read views at once.
        AppDriver.waitFor("the parking panel", () -> fm.findFragmentById(R.id.detail_frame) instanceof ParkingDetailsPanelFragment
                && fm.findFragmentById(R.id.detail_frame).getView() != null);
        return (ParkingDetailsPanelFragment) fm.findFragmentById(R.id.detail_frame);
    }

    /** The fragment of this type that the parent shows (a panel step or a dialog). */
    private static <T extends Fragment> T child(final Fragment parent, final Class<T> type) {
        // Waits for an added fragment of the type with a view, then looks it up again for the
        // return.
        AppDriver.waitFor(type.getSimpleName(), () -> {
            Fragment f = find(parent.getChildFragmentManager(), type);
            return f != null && f.getView() != null;
        });
        return find(parent.getChildFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // getFragments can be null, treated as empty; the first added instance of the type wins.
        for (Fragment f : fm.getFragments() != null ? fm.getFragments() : new ArrayList<Fragment>()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /** A shown view, tapped. */
    private static void tap(View v) {
        // A hidden view fails the test instead of being clicked silently; idle runs the click's
        // queued work.
        assertTrue(v + " not shown", v.isShown());
        v.performClick();
        idle();
    }

    /**
     * Spinner positions and CVV are fixed; the private-card option is tapped last.
     */
    private static void fillCard(View form, String number) {
        if (number != null) ((EditText) form.findViewById(R.id.ed_numTarjeta)).setText(number);
        ((Spinner) form.findViewById(R.id.spMes)).setSelection(12);
        ((Spinner) form.findViewById(R.id.spAno)).setSelection(4);
        ((EditText) form.findViewById(R.id.ed_cvv)).setText("123");
        tap(form.findViewById(R.id.rb_tarjetaParticular));
    }

    /** Waits for the alert showing this text and taps its accept button. */
    private static void acceptAlert(final String text) {
        AppDriver.waitFor("the alert " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // String.valueOf turns a null message into "null" so contains never throws.
            return d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text);
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The notification with this id shows this text and opens MainActivity as a push. */
    private static Intent opens(Context c, int id, int text) {
        // Fails if no notification with this id was posted.
        Notification n = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertNotNull("no notification " + id, n);
        assertEquals(c.getString(text), shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The push flag must be set on the saved content intent.
        assertTrue(open.getBooleanExtra("is_push", false));
        return open;
    }

    private static List<ScheduledAlarm> alarms(Context c) {
        // Returns the alarms the shadow AlarmManager has scheduled for this context.
        return shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** This user's door actions kept in the database. */
    private List<ScanQRFail> scanFails() {
        // Rows of other users in the same table are skipped.
        List<ScanQRFail> mine = new ArrayList<ScanQRFail>();
        try {
            for (ScanQRFail f : DatabaseHelper.getHelper().getScansQRFailsDao().queryForAll()) {
                if (userId.equals(f.getEnduserId())) mine.add(f);
            }
        } catch (java.sql.SQLException e) {
            // Turns the checked SQLException into an error so callers, including waitFor lambdas,
            // need no throws clause.
            throw new AssertionError(e);
        }
        return mine;
    }

    private static ReserveResponse reserve(Activity a) {
        // Null when no reservation is stored.
        return new AppPreferences(a).getReserve();
    }

    private static void idle() {
        // Runs the main looper's queued tasks without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anExitRefusedAfterTheUserLeftTheMapIsOnlyKept() throws Exception {
        // 300 minutes inside with points and a saved card, like the points payment test.
        MainActivity main = reopenInside("urbano.deja@example.com", "612120013", "104", 300, true);
        View pay = cardStepAfterPoints(main);
        tap(pay.findViewById(R.id.tvTarjetaEmpresa));
        tap(pay.findViewById(R.id.btnScan));
        // the chosen card goes from another device: the exit is refused with an unknown reason
        request("DELETE", "creditcard", "enduser_id", userId, "id_card", field(request("GET", "creditcards", "enduser_id", userId), "id_card"));
        camera(main, 1004).scan("GNX-PUERTA-104");
        // Clicked directly, without tap's shown check, to leave the map screen while the refusal
        // is pending.
        main.findViewById(R.id.tvChangeFragment).performClick();
        // The refused exit is only stored locally, with reason UNKNOWN.
        AppDriver.waitFor("the kept exit", () -> scanFails().size() == 1);
        assertEquals(OpenDoorErrorType.UNKNOWN, scanFails().get(0).getReason());
    }

    @Test
    public void aCardDialogClosedBeforeTheCardIsAcceptedReservesNothing() throws Exception {
        newUser("urbano.cierra@example.com", "612120014", "5678FGH");
        MainActivity main = reopen("urbano.cierra@example.com");
        panelWithPlate(main, "101", "5678FGH");
        tap(panel(main).getView().findViewById(R.id.tvReserva));
        AddCardDialogFragment dialog = child(map(main), AddCardDialogFragment.class);
        fillCard(dialog.getView(), "4111111111111111");
        // Clicked directly, without idle, so the back press below runs before the card's answer is
        // handled.
        dialog.getView().findViewById(R.id.btRegistrate).performClick();
        dialog.getDialog().onBackPressed();
        // The card confirmation still comes, but with the dialog closed, accepting it must reserve
        // nothing.
        acceptAlert("Tarjeta terminada en 1111");
        assertNull(reserve(main));
        assertTrue(panel(main).getView().findViewById(R.id.tvReserva).isShown());
    }
}
