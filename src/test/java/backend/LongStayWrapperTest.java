/*
 * Runs one long-stay booking end to end against the backend replacement. A new user with a card
 * and a plate loads the long-stay parkings into the session and prices a stay of just under three
 * days. The stay is then booked, and a night-time start for the same stay is refused. After that
 * the booking opens its own parking's entry door, can no longer be cancelled, and is charged and
 * invoiced at the exit. The shuttle timetable of the booked product is read, and a finished
 * booking is checked to pick up its parking's details from the session. Each wrapper call goes
 * through BackendTestHelper.call, and its returned value is what the assertions check.
 */
package backend;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.customerinvoices.CustomerInvoice;
import api.wrappers.customerinvoices.CustomerInvoicesWrapper;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.long_stay.DoReserveLongStayResponse;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingPriceAndAvailabilityResponse;
import api.wrappers.long_stay.Product;
import api.wrappers.long_stay.ReservationsResponse;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;
import api.wrappers.shuttleschedule.ShuttleScheduleResponse;
import api.wrappers.shuttleschedule.ShuttleScheduleWrapper;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.enums.PaymentType;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LongStayWrapperTest {

    @Test
    public void aBookingIsPricedFromTheProductsTariffsAndOpensItsParkingsDoor() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "nuria@example.com", "611000005", null, "7777XYZ");
        final String card = BackendTestHelper.addCard(c, "5500000000000004").value;
        final LongStayWrapper w = new LongStayWrapper(c);
        assertTrue(call((ApiListener<Boolean> l) -> w.getParkingsAndServices(l)));
        // getParkingsAndServices must succeed first, because the parking and product used by every
        // later call are read from the session it fills.
        ParkingLongStayResponse airport = AparcaAndGoApplication.getSession().getParkingsLongStay().get(0);
        final Product express = airport.getProducts().get(0);
        assertEquals("12.90", express.getTarifas().get(0).getAmount());

        // The stay starts 30 days ahead at 10:00. Only hour and minute are set, so the seconds
        // keep the current time's value. `night` keeps the same yyyyMMdd and replaces the time
        // with 03:00:00.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 30);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        final String from = f.format(day.getTime()), night = from.substring(0, 8) + "030000";
        // 10:00 plus 71 hours is 09:00 three days later, one hour short of three full days.
        day.add(Calendar.HOUR_OF_DAY, 71);
        final String to = f.format(day.getTime());
        ParkingPriceAndAvailabilityResponse price = call((ApiListener<ParkingPriceAndAvailabilityResponse> l) ->
                w.getPriceAndAvailability("201", from, to, express.getIdProduct(), "BIENVENIDA", l));
        assertTrue(price.isCanReserve());
        // 26.90 × 0.95 = 25.555. The second assertion expects the discount field to be the
        // percentage by which that total, about 25.56, falls below 52.50: (52.50 − 25.56) × 100 /
        // 52.50 ≈ 51.3.
        assertEquals(26.90 * 0.95, price.getPvpTotal(), 0.01);
        assertEquals((52.50 - 25.56) * 100 / 52.50, price.getAenaDiscount(), 0.1);

        DoReserveLongStayResponse booked = call((ApiListener<DoReserveLongStayResponse> l) ->
                w.doReserve("201", "7777XYZ", from, to, "1", "1", "2", "", "", express.getIdProduct(), null, "", l));
        assertTrue(booked.isOK());
        // This uses the same product, plate and end, but starts at 03:00 on the first day. It is
        // expected to fail with ERROR_DATES and leave nothing stored, which is why exactly one row
        // is read back below.
        DoReserveLongStayResponse closed = call((ApiListener<DoReserveLongStayResponse> l) ->
                w.doReserve("201", "7777XYZ", night, to, "0", "1", "2", "", "", express.getIdProduct(), null, "", l));
        assertEquals(DoReserveLongStayResponse.DoReserveErrorType.ERROR_DATES, closed.getErrorType());
        // After getReservations the local reservations table is expected to hold only the
        // successful booking, under the id the booking call returned.
        assertTrue(call((ApiListener<Boolean> l) -> w.getReservations(l)));
        List<ReservationsResponse> rows = DatabaseHelper.getHelper().getLongReservationsDao().queryForAll();
        assertEquals(1, rows.size());
        final int id = booked.getIdReservationaparca();
        assertEquals(id, rows.get(0).getID());
        // The stored price is 26.90 + 12.0 = 38.90, the same amount the exit charges and the
        // invoice shows as its gross total.
        assertEquals(26.90 + 12.0, rows.get(0).getPvp(), 0.01);

        // The door code must belong to the booked parking: the one ending in 9202 is refused, and
        // the one ending in 9201 opens.
        assertEquals(OpenDoorErrorType.INCORRECT_PARKING,
                call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor(id, "GNX-PUERTA-9202", l)).getErrorType());
        assertTrue(call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor(id, "GNX-PUERTA-9201", l)).isCorrect());
        // Once the car has entered, cancelling the same reservation is expected to fail.
        assertFalse(call((ApiListener<Boolean> l) -> w.cancelReserve(id, "9201", l)));
        // The payment type and the added card are put into the session before the exit is
        // requested.
        AparcaAndGoApplication.getSession().setReservationPaymentType(PaymentType.CARD);
        AparcaAndGoApplication.getSession().setReservationIdCard(card);
        OpenDoorOutResponse out = call((ApiListener<OpenDoorOutResponse> l) -> w.openOutDoor(id, "GNX-PUERTA-9201", l));
        assertTrue(out.isCorrect());
        assertEquals(38.90, out.getPrice(), 0.01);
        assertEquals("1", out.getPointsNew());
        List<CustomerInvoice> invoices = call((ApiListener<List<CustomerInvoice>> l) -> new CustomerInvoicesWrapper(c).getCustomerInvoices(l));
        assertEquals(1, invoices.size());
        assertEquals("38.90", invoices.get(0).getTotalGross());

        // The timetable is asked for with the booked product. Its first working-day line holds one
        // time per column name.
        ShuttleScheduleResponse shuttle = call((ApiListener<ShuttleScheduleResponse> l) -> new ShuttleScheduleWrapper(c).getInfo(express, l));
        assertEquals(Arrays.asList("Express", "Terminal 1", "Terminal 2"), shuttle.getColumnsNames());
        assertEquals(Arrays.asList("05:00", "05:10", "05:18"), shuttle.getSchedule().getLineWorkingDays(0));

        // a finished booking of a parking the session holds takes its parking's details too
        ReservationsResponse finished = new ObjectMapper().readValue("{\"id\":1,\"internalid\":\"" + airport.getInternalId()
                + "\",\"in_date\":\"2026-01-10 10:00:00\",\"car_in\":1,\"car_out\":1}", ReservationsResponse.class);
        assertEquals(airport.getName(), finished.getExtraInfo().getParkingName());
    }
}
