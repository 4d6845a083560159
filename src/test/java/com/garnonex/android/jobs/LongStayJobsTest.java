/*
 * Drives the app's long-stay screens end to end under Robolectric: booking from the map or the
 * pending list through the four booking steps, the information screens, entry and exit by QR with
 * payment, and cancelling. Most tests first register a user through the backend helper, and some
 * place bookings through the app's own long-stay wrapper before launching the main screen. Each
 * screen a test reaches is built by next() from the intent the previous screen fired, and its
 * controller is recorded in SHOWN so that closeScreens() can tear it down. Every action idles the
 * main looper, and anything loaded from the server is awaited with AppDriver.waitFor before it is
 * asserted.
 */
package com.garnonex.android.jobs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import api.wrappers.ApiListener;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.long_stay.DoReserveLongStayResponse;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ReservationsResponse;

import com.NYXDigital.NiceSupportMapFragment;
import com.garnonex.android.AppDriver;
import com.garnonex.android.R;
import com.garnonex.android.activities.MainActivity;
import com.garnonex.android.activities.ThanksOutActivity;
import com.garnonex.android.activities.reservas.ReservasPendientesListActivity;
import com.garnonex.android.activities.reservas.ReserveDetailActivity;
import com.garnonex.android.activities.viajeros.BusScheduleActivity;
import com.garnonex.android.activities.viajeros.MoreInfoActivity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep1Activity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep2Activity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep3Activity;
import com.garnonex.android.activities.viajeros.ParkingsViajerosStep4Activity;
import com.garnonex.android.activities.viajeros.SeeMoreActivity;
import com.garnonex.android.activities.viajeros.WeeklyScheduleActivity;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.fragments.MapFragment;
import com.garnonex.android.fragments.ReserveLongStayPanelFragment;
import com.garnonex.android.push.notifications.AlarmManagerBroadcastReceiver;
import com.garnonex.android.views.DefaultScrollItemView;
import com.garnonex.android.views.adapters.ParkingsViajerosView;
import com.garnonex.android.zbar_qr.CameraQRActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendTestHelper;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Long stay: booking, seeing more, the pending list, entering, leaving and cancelling (jobs J23-J30, J32-J34). */
@RunWith(RobolectricTestRunner.class)
public class LongStayJobsTest {

    /**
     * Name the airport parking must show in step 1, the see-more screen, the reservation detail
     * and the reminder texts; it is also passed as the place when an alarm is scheduled directly.
     */
    private static final String AIRPORT = "Parking Aeropuerto El Prat";
    /** The screens shown, closed after each test so that none stays on the app's event bus. */
    private static final List<ActivityController<?>> SHOWN = new ArrayList<ActivityController<?>>();

    /**
     * The Robolectric application, used for strings, preferences, the alarm service and the
     * wrappers.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Plate of the last user made by newUser(); book() reserves for it, so newUser() must run
     * first in any test that books. JUnit builds a new instance for each test, so the plate never
     * carries over.
     */
    private String plate;

    /**
     * Tears the screens down newest first, so a screen goes before the one that started it. A
     * RuntimeException from one controller is swallowed so the remaining ones still close, and
     * SHOWN is emptied because it is static and shared by every test of the class.
     */
    @After
    public void closeScreens() {
        for (int i = SHOWN.size() - 1; i >= 0; i--) {
            try {
                SHOWN.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyFinished) {
            }
        }
        SHOWN.clear();
    }

    /**
     * Follows one airport booking through every check of steps 1 to 4. Step 1 is reused for three
     * trips to step 2, and only the pickers that change are picked again; the others keep their
     * earlier values. Each refused step 2 is finished so that the following next() reads a fresh
     * intent.
     */
    @Test
    public void anAirportStayIsBookedFromItsMarkerThroughTheFourSteps() throws Exception {
        newUser("ls.book@example.com", "1111LSB", null, true);
        ParkingsViajerosStep1Activity step1 = step1FromMarker(launch());
        assertEquals(AIRPORT, text(step1, R.id.tvParkingName));
        // With no dates chosen, continuing marks the entry date field with an error and starts
        // nothing.
        click(step1, R.id.tv_continua_and_go);
        assertNotNull(((EditText) step1.findViewById(R.id.et_fecha_de_entrada)).getError());
        assertNull(shadowOf(step1).getNextStartedActivity());

        // Leaving at 23:45, after the Express closes, is refused at step 2
        Calendar in = day(2, 10, 0), out = day(4, 18, 0);
        // The stay runs from two days ahead at 10:00 to four days ahead, and the exit hour of
        // 23:45 is what the Express refuses.
        pickDate(step1, R.id.et_fecha_de_entrada, in);
        pickDate(step1, R.id.et_fecha_de_salida, out);
        pickTime(step1, R.id.et_hora_de_entrada, 10, 0);
        pickTime(step1, R.id.et_hora_de_salida, 23, 45);
        ((EditText) step1.findViewById(R.id.et_codigo_promocional)).setText("BIENVENIDA");
        click(step1, R.id.tv_continua_and_go);
        ParkingsViajerosStep2Activity step2 = next(step1, ParkingsViajerosStep2Activity.class);
        priced(step2, "Express").findViewById(R.id.tv_selecciona_and_go).performClick();
        // The refusal names the opening and closing hours, 05:00 and 23:30, the same arguments the
        // weekly timetable shows; 23:45 falls after the close.
        assertEquals(app.getString(R.string.parking_closed, 5, 0, 23, 30), dialogMessage());
        assertNull(shadowOf(step2).getNextStartedActivity());
        step2.finish();

        // Entering within the Premium's 6 hours' notice is refused too
        Calendar soon = Calendar.getInstance();
        // Entry is set to the hour of now plus two hours, at minute 0, so it lies between one and
        // two hours ahead, inside the six hours' notice. If the two hours cross midnight, pickDate
        // takes the next day from the same Calendar. The exit time goes back to 18:00 here and
        // stays there for the priced trip.
        soon.add(Calendar.HOUR_OF_DAY, 2);
        pickDate(step1, R.id.et_fecha_de_entrada, soon);
        pickTime(step1, R.id.et_hora_de_entrada, soon.get(Calendar.HOUR_OF_DAY), 0);
        pickTime(step1, R.id.et_hora_de_salida, 18, 0);
        click(step1, R.id.tv_continua_and_go);
        step2 = next(step1, ParkingsViajerosStep2Activity.class);
        priced(step2, "Premium").findViewById(R.id.tv_selecciona_and_go).performClick();
        assertEquals(app.getString(R.string.parking_anticipation, 6), dialogMessage());
        assertNull(shadowOf(step2).getNextStartedActivity());
        step2.finish();

        // Three days of Express (26.90) less the coupon's 5 %, 51 % less than the airport's own 52.50
        pickDate(step1, R.id.et_fecha_de_entrada, in);
        // Only the entry date and hour return to day 2 at 10:00, and the exit stays day 4 at
        // 18:00. The stay is therefore two days and eight hours, billed as the three days of the
        // comment above.
        pickTime(step1, R.id.et_hora_de_entrada, 10, 0);
        click(step1, R.id.tv_continua_and_go);
        step2 = next(step1, ParkingsViajerosStep2Activity.class);
        ParkingsViajerosView express = priced(step2, "Express");
        // 26.90 less 5 % is 25.555, shown as 25.56.
        assertEquals(app.getString(R.string.money, 25.56f), text(express, R.id.tv_price));
        // 1 - 25.56 / 52.50 is about 0.513, shown as 51%.
        assertEquals("51%", text(express, R.id.tv_ahorro_value));
        assertEquals(app.getString(R.string.shuttle_frequency, "15"), text(express, R.id.tv_shuttle_frequency));
        express.findViewById(R.id.tv_selecciona_and_go).performClick();

        // Reserving without terminals nor passengers marks them; then both terminals and the outside wash
        ParkingsViajerosStep3Activity step3 = step3(step2);
        // Reserving with the passenger fields empty sets an error on the outbound passengers field
        // and starts nothing.
        click(step3, R.id.tvReserva);
        assertNotNull(((EditText) step3.findViewById(R.id.etPasajerosIda)).getError());
        assertNull(shadowOf(step3).getNextStartedActivity());
        ((Spinner) step3.findViewById(R.id.spTerminalIda)).setSelection(1);
        ((Spinner) step3.findViewById(R.id.spTerminalVuelta)).setSelection(2);
        type(step3, R.id.etPasajerosIda, "2");
        type(step3, R.id.etPasajerosVuelta, "3");
        ((ViewGroup) step3.findViewById(R.id.ll_extraServices)).getChildAt(1).findViewById(R.id.ivIcon).performClick();
        // The extra chosen in the second row adds 12.00 to the 25.56, giving 37.56.
        assertEquals(app.getString(R.string.money, 37.56f), text(step3, R.id.tvFinalPrice));

        // The summary, the points note and the shuttle timetable
        ParkingsViajerosStep4Activity step4 = reserve(step3);
        assertShows(step4, "Express", app.getString(R.string.money, 37.56f), "Desde el " + date(in) + " a las 10:00",
                "Hasta el " + date(out) + " a las 18:00", "Lavado exterior");
        // The points notice is the latest dialog, shown over the summary.
        assertEquals(app.getString(R.string.info_points_1), dialogMessage());
        // call() waits for the wrapper's listener; the fetched reservations are then read from the
        // local long-reservation table, whose first row must hold the same 37.56.
        call((ApiListener<Boolean> l) -> new LongStayWrapper(app).getReservations(l));
        assertEquals(37.56f, DatabaseHelper.getHelper().getLongReservationsDao().queryForAll().get(0).getPvp(), 0.001f);
        ListView timetable = (ListView) step4.findViewById(R.id.recent_list);
        // The timetable loads from the server; once it has more than one row, selecting position 2
        // scrolls so that the Terminal 2 rows are among the visible texts.
        AppDriver.waitFor("the timetable", () -> timetable.getAdapter().getCount() > 1);
        timetable.setSelection(2);
        assertShows(step4, "Terminal 2", "05:00", "05:10", "05:18");

        // A reminder the day before and another three hours after the start
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Keys each scheduled alarm by its trigger time, with the message its pending intent
        // carries. Of the two alarms, one is due 24 × 3,600,000 = 86,400,000 ms before entry and
        // the other 10,800,000 ms after it. The count is taken from the alarm list rather than the
        // map, so two alarms at the same time would still count as two.
        Map<Long, String> reminders = new HashMap<Long, String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
            reminders.put(alarm.triggerAtTime, shadowOf(alarm.operation).getSavedIntent().getStringExtra("extra_message"));
        assertEquals(2, alarms.size());
        assertEquals(app.getString(R.string.alarma_24h_before, "10:00", AIRPORT), reminders.get(in.getTimeInMillis() - 24 * 3600000L));
        assertEquals(app.getString(R.string.alarma_after_3h, AIRPORT), reminders.get(in.getTimeInMillis() + 3 * 3600000L));
    }

    /**
     * Books the port from the pending list's new-reservation button, where step 1 must load its
     * cities first, then returns through the whole chain of results to the list.
     */
    @Test
    public void aPortStayIsBookedFromANewReservationInThePendingList() {
        newUser("ls.port@example.com", "2222LSP", null, true);
        ReservasPendientesListActivity list = openPendingList(launch());
        click(list, R.id.btnNewReserve);
        ParkingsViajerosStep1Activity step1 = next(list, ParkingsViajerosStep1Activity.class);
        AppDriver.waitFor("the cities", () -> step1.findViewById(R.id.sp_ciudad).getVisibility() == View.VISIBLE);

        // An hour picked before the port is chosen is not one of its hours, so it is cleared
        Calendar in = day(3, 13, 0), out = day(6, 9, 15);
        // The dates and an 08:30 entry are picked before any city, so the entry hour is checked
        // against the port's hours only when the port is tapped.
        pickDate(step1, R.id.et_fecha_de_entrada, in);
        pickDate(step1, R.id.et_fecha_de_salida, out);
        pickTime(step1, R.id.et_hora_de_entrada, 8, 30);
        ((Spinner) step1.findViewById(R.id.sp_ciudad)).setSelection(2, false);
        // The spinner change runs through posted work, so the looper is idled before the city's
        // single parking row is read.
        idle();
        ViewGroup parkings = (ViewGroup) step1.findViewById(R.id.ll_extraServices);
        assertEquals(1, parkings.getChildCount());
        parkings.getChildAt(0).findViewById(R.id.iv_item).performClick();
        // Tapping the parking clears the 08:30 entry, and with the entry hour empty, continuing
        // starts nothing.
        assertEquals("", text(step1, R.id.et_hora_de_entrada));
        click(step1, R.id.tv_continua_and_go);
        assertNull(shadowOf(step1).getNextStartedActivity());

        // The port offers 12, 13 or 14 h to enter and 09:15, 10:15 or 11:00 to leave
        pickTime(step1, R.id.et_hora_de_entrada, 1, 0);
        pickTime(step1, R.id.et_hora_de_salida, 0, 0);
        assertEquals("13:00", text(step1, R.id.et_hora_de_entrada));
        assertEquals("09:15", text(step1, R.id.et_hora_de_salida));
        click(step1, R.id.tv_continua_and_go);
        ParkingsViajerosStep2Activity step2 = next(step1, ParkingsViajerosStep2Activity.class);
        ParkingsViajerosView cruise = priced(step2, "Crucero");
        // The cruise product costs 35 for this stay, and its shuttle reads as immediate rather
        // than as a frequency.
        assertEquals(app.getString(R.string.money, 35f), text(cruise, R.id.tv_price));
        assertEquals(app.getString(R.string.inmediato), text(cruise, R.id.tv_shuttle_frequency));
        cruise.findViewById(R.id.tv_selecciona_and_go).performClick();

        // A port asks for the ship instead of the terminals
        ParkingsViajerosStep3Activity step3 = step3(step2);
        // For a port the terminal spinners are gone; with the passengers filled but no ship,
        // reserving marks the ship field.
        assertEquals(View.GONE, step3.findViewById(R.id.spTerminalIda).getVisibility());
        type(step3, R.id.etPasajerosIda, "4");
        type(step3, R.id.etPasajerosVuelta, "4");
        click(step3, R.id.tvReserva);
        assertNotNull(((EditText) step3.findViewById(R.id.etShip)).getError());
        type(step3, R.id.etShip, "Costa Diadema");
        ParkingsViajerosStep4Activity step4 = reserve(step3);
        assertShows(step4, "Crucero", "Parking Puerto de Barcelona", "Desde el " + date(in) + " a las 13:00",
                "Hasta el " + date(out) + " a las 09:15");

        // Back from the summary closes the booking screens, and the list shows the new booking
        step4.onBackPressed();
        returnResult(step4, step3);
        returnResult(step3, step2);
        returnResult(step2, step1);
        returnResult(step1, list);
        ListView rows = (ListView) list.findViewById(R.id.list_view_reservas_pendientes);
        // The pending list shows one row more than there are bookings: one booking gives 2 here,
        // and two give 3 in the list test. A count of 2 therefore means the new booking is in.
        AppDriver.waitFor("the new booking", () -> rows.getVisibility() == View.VISIBLE && rows.getCount() == 2);
        assertShows(list, "Parking Puerto de Barcelona, del " + date(in) + " al " + date(out));
    }

    /**
     * Switches the map to its list and taps the row at position 1, using a fresh view from the
     * adapter. Step 1 then opens with Barcelona already chosen and only the port parking offered.
     */
    @Test
    public void aCityRowOfTheParkingsListOpensLongStayWithThatCitysParkings() {
        MainActivity main = launch();
        main.findViewById(R.id.tvChangeFragment).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.list_view_parkings);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ParkingsViajerosStep1Activity step1 = next(main, ParkingsViajerosStep1Activity.class);
        assertEquals("Barcelona", ((Spinner) step1.findViewById(R.id.sp_ciudad)).getSelectedItem());
        ViewGroup parkings = (ViewGroup) step1.findViewById(R.id.ll_extraServices);
        assertEquals(1, parkings.getChildCount());
        assertEquals("Parking Puerto de Barcelona", ((DefaultScrollItemView) parkings.getChildAt(0)).getParking().getName());
    }

    /**
     * Opens the Express tariffs for a one-day stay at 09:00 and checks each screen that the
     * see-more screen leads to. Here the reserve-details line is hidden, whereas the panel's
     * see-more in the cancel test hides the more-info line instead. Each next() on the same
     * see-more screen reads the intent of the click just made, so the order of the clicks matters.
     */
    @Test
    public void aProductsInformationTariffsHoursAndShuttleTimetableAreShown() {
        ParkingsViajerosStep1Activity step1 = step1FromMarker(launch());
        ParkingsViajerosStep2Activity step2 = step2(step1, day(5, 0, 0), 9, day(6, 0, 0), 9);
        productRow(step2, "Express").findViewById(R.id.l_tarifas_servicios).performClick();

        SeeMoreActivity more = next(step2, SeeMoreActivity.class);
        assertShows(more, AIRPORT, "Carrer de l'Aviació, 4, El Prat de Llobregat");
        assertEquals(View.GONE, more.findViewById(R.id.tvReserveDetails).getVisibility());
        click(more, R.id.llMoreInfo);
        assertShows(next(more, MoreInfoActivity.class), "Aparca y coge el autobús a tu terminal.", "12.90", "45.90", "7");
        click(more, R.id.tvHorarioSemanal);
        assertShows(next(more, WeeklyScheduleActivity.class), "Lunes", "Domingo", app.getString(R.string.horario_de_a, 5, 0, 23, 30));
        assertShows(timetable(more), "Terminal 1", "Terminal 2", "05:00", "05:10", "05:18");

        // The Premium, at the same parking with its own shuttle, shows its valet's timetable too
        productRow(step2, "Premium").findViewById(R.id.l_tarifas_servicios).performClick();
        // Premium's see-more opens its own timetable, which must name Premium and start at 00:00.
        assertShows(timetable(next(step2, SeeMoreActivity.class)), "Premium", "Terminal 1", "00:00", "00:12");
    }

    /**
     * Lists one airport booking made beforehand, then a port booking made behind the app's back
     * that appears after a manual refresh. Tapping the port booking makes it the favourite.
     */
    @Test
    public void thePendingReservationsAreListedRefreshedAndTheChosenOneOpensOnTheMap() {
        newUser("ls.list@example.com", "3333LSL", null, false);
        book("201", "11", "1", day(10, 10, 0), day(12, 10, 0));
        MainActivity main = launch();
        ReservasPendientesListActivity list = openPendingList(main);
        ListView rows = (ListView) list.findViewById(R.id.list_view_reservas_pendientes);
        // One booking gives two rows, and the list still shows its no-reservations text.
        assertEquals(2, rows.getCount());
        assertShows(list, "No tienes reservas");

        // A booking made elsewhere shows after a refresh
        Calendar in = day(14, 13, 0), out = day(16, 9, 15);
        // book() returns the server's id for the port booking, which is used to find its row and,
        // later, the favourite.
        int port = book("202", "21", "5", in, out);
        list.onRefresh();
        AppDriver.waitFor("the refreshed list", () -> list.findViewById(R.id.smooth_progress_bar).getVisibility() == View.GONE
                && rows.getCount() == 3);
        String row = "Parking Puerto de Barcelona, del " + date(in) + " al " + date(out);
        // Nothing here fixes the order of the two bookings, so the port row is position 1 when the
        // row there has the port's id, and 2 otherwise.
        int position = ((ReservationsResponse) rows.getItemAtPosition(1)).getID() == port ? 1 : 2;
        rows.setSelection(position);
        assertShows(list, row);

        // The chosen one becomes the favourite and the map opens its panel
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        // The row was tapped through its on-screen child (getChildAt counts only visible children,
        // hence the position less the first visible one). The list then finished, and its result
        // returns the map with the panel for the chosen booking.
        returnResult(list, main);
        assertEquals(String.valueOf(port), new AppPreferences(app).getFavoriteReservationPref().getReservationId());
        assertEquals(row, text(panel(main).getView(), R.id.tvLugar));
    }

    /**
     * Enters with a favourite three-day Express booking, from day 20 at 12:00 to day 23 at 12:00,
     * so the panel shows at launch.
     */
    @Test
    public void aLongStayIsEnteredByQrAndLeftPayingByCard() throws Exception {
        newUser("ls.card@example.com", "4444LSC", null, true);
        int id = favourite(book("201", "11", "1", day(20, 12, 0), day(23, 12, 0)));
        MainActivity main = launch();
        ReserveLongStayPanelFragment panel = panel(main);
        View pay = panel.getView().findViewById(R.id.paymentView);

        // Another parking's door is refused; its own door lets the car in
        scanIn(main, panel, "GNX-PUERTA-9202");
        assertEquals(app.getString(OpenDoorErrorType.INCORRECT_PARKING.getStringID()), dialogMessage());
        assertEquals(View.GONE, pay.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        // The booking's own door shows the payment and marks the local reservation as car in.
        scanIn(main, panel, "GNX-PUERTA-9201");
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertTrue(DatabaseHelper.getHelper().getLongReservationsDao().queryForId(String.valueOf(id)).isCarIn());

        // Three days of Express paid with the card, and the points they earn
        awaitWallet(pay);
        pay.findViewById(R.id.imageView1).performClick();
        pay.findViewById(R.id.tvTarjeta).performClick();
        // The farewell screen must show 26.90 paid for the three days, with 1 point earned and 1
        // in total.
        assertThanks(scanOut(main, pay), 26.90f, "1", "1");
        // Leaving removes the local reservation and clears the favourite.
        assertNull(DatabaseHelper.getHelper().getLongReservationsDao().queryForId(String.valueOf(id)));
        assertNull(new AppPreferences(app).getFavoriteReservationPref());
    }

    /**
     * Registers with an invitation code, the only user here that has one, and the payment view
     * later offers 5 points. The favourite booking is one day of product 12, shown as Premium.
     */
    @Test
    public void aPremiumStayIsEnteredAndLeftPayingWithPointsAndTheCardForTheRest() {
        newUser("ls.premium@example.com", "5555LSP", "REGALO5", true);
        favourite(book("201", "12", "1", day(25, 9, 0), day(26, 9, 0)));
        MainActivity main = launch();
        ReserveLongStayPanelFragment panel = panel(main);
        View pay = panel.getView().findViewById(R.id.paymentView);

        // Before entering only the valet block shows, calling the service; after, its return texts and the payment, without cancel
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.ll_premium).getVisibility());
        // Before entry the premium block shows and the payment stays hidden; the call text is the
        // entry one, and tapping the phone fires a dial intent for the premium number.
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals(app.getString(R.string.premium_in_llamanos), text(panel.getView(), R.id.tv_llamanos));
        panel.getView().findViewById(R.id.tvPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.premium_phone), dial.getDataString());
        // After the scan the call text switches to the return one, and neither the QR button nor
        // cancelling is offered.
        scanIn(main, panel, "GNX-PUERTA-9201");
        assertEquals(app.getString(R.string.premium_out_llamanos), text(panel.getView(), R.id.tv_llamanos));
        assertEquals(View.GONE, panel.getView().findViewById(R.id.tvQR).getVisibility());
        assertEquals(View.GONE, panel.getView().findViewById(R.id.tvCancelLongStay).getVisibility());

        // The 5 points do not cover the day of Premium, so the card pays the rest
        awaitWallet(pay);
        pay.findViewById(R.id.imageView1).performClick();
        assertEquals(app.getString(R.string.pagarygo1_num_puntos, "5"), text(pay, R.id.tvXPuntos));
        pay.findViewById(R.id.tvXPuntos).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.step2).getVisibility());
        assertEquals("one card, so no second card to tap", View.GONE, pay.findViewById(R.id.tvTarjetaParticular).getVisibility());
        pay.findViewById(R.id.tvTarjetaEmpresa).performClick();
        // The card pays 24.90 after the points, and the stay earns 1 point for a total of 1, so
        // all 5 points were spent.
        assertThanks(scanOut(main, pay), 24.90f, "1", "1");
        // AppPreferences keeps the points as a string.
        assertEquals("the points the next payment offers", "1", new AppPreferences(app).getPoints());
    }

    /**
     * Schedules the reservation's alarms directly, so cancelling must remove them. The panel's
     * see-more leads to the detail screen instead of the product information.
     */
    @Test
    public void aLongStayIsCancelledFromItsPanelAfterSeeingItsDetail() throws Exception {
        newUser("ls.cancel@example.com", "6666LSX", null, false);
        Calendar in = day(40, 11, 0), out = day(42, 11, 0);
        int id = favourite(book("201", "11", "2", in, out));
        // The entry time is given in the same yyyyMMddHHmmss form that book() sends to the server.
        new AlarmManagerBroadcastReceiver().startAlertReserve(app, id, new SimpleDateFormat("yyyyMMddHHmmss").format(in.getTime()), AIRPORT);
        MainActivity main = launch();
        ReserveLongStayPanelFragment panel = panel(main);

        panel.getView().findViewById(R.id.llSeeReserve).performClick();
        SeeMoreActivity more = next(main, SeeMoreActivity.class);
        assertEquals(View.GONE, more.findViewById(R.id.llMoreInfo).getVisibility());
        click(more, R.id.tvReserveDetails);
        assertShows(next(more, ReserveDetailActivity.class), AIRPORT, "Desde el " + date(in) + " a las 11:00",
                "Hasta el " + date(out) + " a las 11:00", app.getString(R.string.money, 19.90f));

        // Declining the question keeps the reservation; accepting cancels it
        panel.getView().findViewById(R.id.tvCancelLongStay).performClick();
        // The question is the cancel warning. The negative button's listener runs through a posted
        // message, hence the idle before checking that the reservation is still there.
        assertEquals(app.getString(R.string.warning_cancel_reserva), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(DatabaseHelper.getHelper().getLongReservationsDao().queryForId(String.valueOf(id)));
        // Accepting starts the cancellation on the server, and awaitProgress waits out its
        // progress dialog. The local row, the favourite and every scheduled alarm are then gone,
        // and a fresh fetch finds no reservations.
        panel.getView().findViewById(R.id.tvCancelLongStay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitProgress();
        assertNull(DatabaseHelper.getHelper().getLongReservationsDao().queryForId(String.valueOf(id)));
        assertNull(new AppPreferences(app).getFavoriteReservationPref());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        call((ApiListener<Boolean> l) -> new LongStayWrapper(app).getReservations(l));
        assertEquals(0, DatabaseHelper.getHelper().getLongReservationsDao().countOf());
    }

    // ------------------------------------------------------------------ the app's screens

    private static MainActivity launch() {
        // Starts MainActivity through AppDriver and waits until its map fragment has a view and at
        // least one titled marker, which step1FromMarker needs in order to find its marker.
        ActivityController<MainActivity> controller = AppDriver.launch(new Intent());
        SHOWN.add(controller);
        MainActivity main = controller.get();
        AppDriver.waitFor("the map", () -> {
            MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            return map != null && map.getView() != null && !AppDriver.markerTitles(main).isEmpty();
        });
        while (shadowOf(main).getNextStartedActivity() != null) ; // the tutorial of a first start
        // The loop above has drained every intent started during launch, so next() on this screen
        // reads only what the test's own actions start.
        return main;
    }

    /** The screen the activity started last, built from the intent it fired. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idles first so that a start posted by the last action has happened, and requires the
        // intent to name the expected class. The screen is built from that intent with setup() and
        // visible(), recorded in SHOWN, and idled again so its posted start-up work runs. Each
        // call consumes one started intent, so two next() calls on the same screen need two
        // starts.
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        SHOWN.add(controller);
        idle();
        return controller.get();
    }

    /** The finished screen hands its result to the one that started it. */
    private static void returnResult(Activity done, Activity caller) {
        // The caller's shadow matches done's own intent to the request that started it, and
        // receives done's result code and result data.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /**
     * Clicks every marker titled -9201 on the map inside the main fragment; if none matches,
     * next() fails with nothing started.
     */
    private static ParkingsViajerosStep1Activity step1FromMarker(MainActivity main) {
        MapFragment fragment = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        GoogleMap map = ((NiceSupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        for (Marker m : map.getMarkers()) if (m.getTitle().equals("-9201")) map.clickMarker(m);
        return next(main, ParkingsViajerosStep1Activity.class);
    }

    /** Step 2 for a stay from one day's whole hour to another's, chosen at step 1. */
    private static ParkingsViajerosStep2Activity step2(ParkingsViajerosStep1Activity step1, Calendar in, int inHour, Calendar out, int outHour) {
        // Both pickers take whole hours only, so the minutes are always 0.
        pickDate(step1, R.id.et_fecha_de_entrada, in);
        pickDate(step1, R.id.et_fecha_de_salida, out);
        pickTime(step1, R.id.et_hora_de_entrada, inHour, 0);
        pickTime(step1, R.id.et_hora_de_salida, outHour, 0);
        click(step1, R.id.tv_continua_and_go);
        return next(step1, ParkingsViajerosStep2Activity.class);
    }

    private static ParkingsViajerosStep3Activity step3(Activity step2) {
        ParkingsViajerosStep3Activity step3 = next(step2, ParkingsViajerosStep3Activity.class);
        // Returns only once the plate spinner has position 1 selected, so typing and reserving
        // never meet a spinner that is still loading.
        AppDriver.waitFor("the plates", () -> ((Spinner) step3.findViewById(R.id.spMatricula)).getSelectedItemPosition() == 1);
        return step3;
    }

    private static ParkingsViajerosStep4Activity reserve(ParkingsViajerosStep3Activity step3) {
        click(step3, R.id.tvReserva);
        // peekNextStartedActivity leaves the intent in place for next() to take.
        AppDriver.waitFor("the booking", () -> shadowOf(step3).peekNextStartedActivity() != null);
        return next(step3, ParkingsViajerosStep4Activity.class);
    }

    /** The product's row once its price has loaded. */
    private static ParkingsViajerosView priced(Activity step2, String name) {
        ParkingsViajerosView row = productRow(step2, name);
        // A row's price reads the loading string until the server answers; any other text counts
        // as loaded.
        AppDriver.waitFor("the price of " + name, () -> !text(row, R.id.tv_price).equals(row.getContext().getString(R.string.loading)));
        return row;
    }

    private static ParkingsViajerosView productRow(Activity step2, String name) {
        List<View> rows = new ArrayList<View>();
        // Collects every product row in the window, depth first, and returns the first whose name
        // matches exactly; if none matches, the test fails.
        find(step2.getWindow().getDecorView(), ParkingsViajerosView.class, rows);
        for (View v : rows) if (text(v, R.id.tvName).equals(name)) return (ParkingsViajerosView) v;
        throw new AssertionError("no product " + name);
    }

    /** The timetable that the shuttle row of a "see more" screen opens, once loaded. */
    private static BusScheduleActivity timetable(SeeMoreActivity more) {
        // Waits until the timetable's progress bar is gone, not for any row count.
        click(more, R.id.tvHorarioBus);
        BusScheduleActivity bus = next(more, BusScheduleActivity.class);
        AppDriver.waitFor("the timetable", () -> bus.findViewById(R.id.smooth_progress_bar).getVisibility() == View.GONE);
        return bus;
    }

    private static ReservasPendientesListActivity openPendingList(MainActivity main) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Opens the drawer entry at position 1 by clicking its on-screen child, and returns the
        // list only once its progress bar hides.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        ReservasPendientesListActivity list = next(main, ReservasPendientesListActivity.class);
        AppDriver.waitFor("the reservations", () -> list.findViewById(R.id.smooth_progress_bar).getVisibility() == View.GONE);
        return list;
    }

    private static ReserveLongStayPanelFragment panel(MainActivity main) {
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The panel is a child fragment in the map's detail frame. It counts only once it is the
        // long-stay panel and has a view, and it is looked up again after the wait.
        AppDriver.waitFor("the reservation panel", () -> {
            Fragment f = map.getChildFragmentManager().findFragmentById(R.id.detail_frame);
            return f instanceof ReserveLongStayPanelFragment && f.getView() != null;
        });
        return (ReserveLongStayPanelFragment) map.getChildFragmentManager().findFragmentById(R.id.detail_frame);
    }

    private static void scanIn(MainActivity main, ReserveLongStayPanelFragment panel, String qr) {
        // Taps the panel's QR button, closes the parking's message dialog, and then scans.
        panel.getView().findViewById(R.id.tvQR).performClick();
        continueMessage();
        scan(main, qr);
    }

    private static ThanksOutActivity scanOut(MainActivity main, View pay) {
        // Idles first so that the payment choice just tapped has settled. Exit always scans the
        // door of the booking's own parking, and the farewell screen is the screen the exit
        // starts.
        idle();
        pay.findViewById(R.id.btnScan).performClick();
        continueMessage();
        scan(main, "GNX-PUERTA-9201");
        return next(main, ThanksOutActivity.class);
    }

    /** The parking's message before scanning is read and closed. */
    private static void continueMessage() {
        // The message dialog is the latest dialog, and tapping its continue view closes it so the
        // scanner can start.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvContinue).performClick();
    }

    /** The scanner screen the app opened reads the QR, and the app waits for the door. */
    private static void scan(MainActivity main, String qr) {
        // Finds the scanner view in the camera screen and feeds it the QR; scan() must return
        // true, and then the door call is awaited.
        CameraQRActivity camera = next(main, CameraQRActivity.class);
        List<View> scanners = new ArrayList<View>();
        find(camera.getWindow().getDecorView(), ZBarScannerView.class, scanners);
        assertTrue(((ZBarScannerView) scanners.get(0)).scan(qr));
        awaitProgress();
    }

    /** The payment view has the user's points and cards from the server. */
    private static void awaitWallet(View pay) {
        // Both conditions must hold: the points text is non-empty and the tvTarjetaEmpresa row is
        // visible.
        AppDriver.waitFor("the points and cards", () -> ((TextView) pay.findViewById(R.id.tvXPuntos)).length() > 0
                && pay.findViewById(R.id.tvTarjetaEmpresa).getVisibility() == View.VISIBLE);
    }

    private static void awaitProgress() {
        idle(); // a dialog's button runs its listener through a message
        // Returns true when the latest dialog is not a progress dialog that is showing, which
        // includes when there is no dialog at all.
        AppDriver.waitFor("the server", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog && d.isShowing());
        });
    }

    /**
     * Calendar months start at 0, as the date picker's do, so the month passes through unchanged.
     */
    private static void pickDate(Activity a, int field, Calendar c) {
        click(a, field);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the picker's hour and minute (for a port, the positions in its lists) and presses OK. */
    private static void pickTime(Activity a, int field, int hour, int minute) {
        click(a, field);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Finds the time picker in the platform dialog's layout by its system id name, then sets
        // the hour and minute and presses OK.
        TimePicker picker = (TimePicker) d.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        picker.setHour(hour);
        picker.setMinute(minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Every action idles the main looper afterwards so its posted work has run before the next
     * assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Setting the text fires the field's watchers, and idling runs the work they post.
        idle();
    }

    /**
     * Reads the shown text of a view found by id in the activity; the view must be a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Passes when every given text is among the visible ones, in any order; on failure, the
     * message lists all the visible texts.
     */
    private static void assertShows(Activity a, String... texts) {
        idle();
        List<String> shown = AppDriver.visibleTexts(a);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    /** The farewell screen shows the price paid, the points earned and the points in total. */
    private void assertThanks(ThanksOutActivity thanks, float price, String earned, String total) {
        // All three use the app's own formats, so amounts are compared as shown, e.g. 26.90
        // formatted through R.string.money.
        assertEquals(app.getString(R.string.money, price), text(thanks, R.id.tvPrice));
        assertEquals(app.getString(R.string.pagarygo1_num_puntos, earned), text(thanks, R.id.tvPoints));
        assertEquals(app.getString(R.string.pagarygo1_num_puntos, total), text(thanks, R.id.tvTotalPoints));
    }

    /**
     * Fails unless the latest dialog is showing, then reads the platform message view that an
     * AlertDialog's message fills.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d != null && d.isShowing());
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Works depth first: a matching view is added before its children, and matches nested inside
     * it are added too.
     */
    private static void find(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    }

    /**
     * Runs every task the main looper holds right now, so posted UI work is done before returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Day, month and year separated by slashes, the form the summary and list texts use.
     */
    private static String date(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }

    /**
     * Today plus days, at hour:minute with seconds and milliseconds set to zero, so alarm times
     * compare exactly; e.g. day(2, 10, 0) is two days ahead at 10:00:00.000. Adding days rolls
     * over the ends of months and years.
     */
    private static Calendar day(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // ------------------------------------------------------------------ what earlier jobs leave

    /** A registered, validated and logged-in user with one plate (and a card). */
    private void newUser(String email, String plate, String invitation, boolean card) {
        this.plate = plate;
        // The phone is 6 followed by eight digits taken from the email's hash. The remainder of
        // 89999999 lies within ±89999998, so its absolute value can't overflow, and adding
        // 10000000 keeps it between 10000000 and 99999998. The same email always gives the same
        // phone.
        BackendTestHelper.newUser(app, email, "6" + (10000000 + Math.abs(email.hashCode() % 89999999)), invitation, plate);
        // When card is true, a card is added and must come back with a value.
        if (card) assertNotNull(BackendTestHelper.addCard(app, "4111111111111111").value);
    }

    /** A booking made through the app's wrapper, as another device would; its id. */
    private int book(String parking, String product, String terminal, Calendar in, Calendar out) {
        // Dates are sent as yyyyMMddHHmmss, so day 10 at 10:00 ends in 100000.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        // The same terminal is used for the outbound and return legs; call() waits for the
        // listener's result, and the response must be OK.
        DoReserveLongStayResponse booked = call((ApiListener<DoReserveLongStayResponse> l) -> new LongStayWrapper(app).doReserve(parking, plate,
                f.format(in.getTime()), f.format(out.getTime()), "0", terminal, terminal, "", "", product, null, "", l));
        assertTrue(booked.isOK());
        return booked.getIdReservationaparca();
    }

    /** The reservation chosen earlier in the pending list. */
    private int favourite(int id) {
        // Stores the id as the long-stay favourite, which the map's panel shows on launch.
        new AppPreferences(app).setFavoriteReservationPref(FavoriteReservationType.LONG_STAY, id);
        return id;
    }

    /**
     * Checks that step 3 counts the first wash as soon as it opens.
     */
    @Test
    public void aPricedFirstWashIsInTheTotalShownWhenStepThreeOpens() {
        newUser("ls.lavado@example.com", "3333LSW", null, false);
        ParkingsViajerosStep2Activity step2 = step2(step1FromMarker(launch()), day(2, 10, 0), 10, day(4, 18, 0), 18);
        // The tap only queues step 3's intent, and step3() builds the screen later, so the wash
        // removed from the app-wide selected parking in between already counts when the screen
        // opens.
        priced(step2, "Express").findViewById(R.id.tv_selecciona_and_go).performClick();
        // a parking whose first wash, selected from the start, is the outside one (12.00)
        AparcaAndGoApplication.getReserveLongStay().getSelectedParking().getWashes().remove(0);
        // 26.90 + 12.00 = 38.90: three days of Express plus the wash, with no coupon.
        assertEquals(app.getString(R.string.money, 26.90f + 12f), text(step3(step2), R.id.tvFinalPrice));
    }
}
