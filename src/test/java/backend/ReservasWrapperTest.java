/*
 * Follows an hourly reservation through its whole life for a user who first redeems a credit code.
 * Reserving parking 103 stores the reservation in AppPreferences and takes away that parking's
 * free place. Only 103's door opens, and an update then marks the stored reservation as inside.
 * After the backend clock moves on, the test computes the expected price from the reservation's
 * week prices and compares it with both the price query and the exit charge, which is paid with
 * points. It then checks the single receipt in the history, and finally that reserving and
 * cancelling another parking clears the stored reservation.
 */
package backend;

import android.content.Context;

import api.wrappers.ApiListener;
import api.wrappers.enums.OpenDoorErrorType;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.historial.HistorialResponse;
import api.wrappers.historial.HistorialWrapper;
import api.wrappers.historial.HistoryRowType;
import api.wrappers.parking.ParkingWrapper;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.OpenDoorInResponse;
import api.wrappers.reserva.OpenDoorOutResponse;
import api.wrappers.reserva.ReservaPriceResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.PromotionsResponse;
import api.wrappers.user.UserWrapper;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.enums.PaymentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import static backend.BackendTestHelper.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReservasWrapperTest {

    @Test
    public void aStayOpensOnlyItsParkingsDoorAndIsChargedForTheElapsedTime() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        BackendTestHelper.newUser(c, "pablo@example.com", "611000004", "BIENVENIDA", "4321KLM");
        final UserWrapper user = new UserWrapper(c);
        assertTrue(call((ApiListener<PromotionsResponse> l) -> user.promotion("REGALO5", l)).isCorrect());
        final ParkingWrapper parkings = new ParkingWrapper(c);
        final ReservasWrapper w = new ReservasWrapper(c);
        AppPreferences preferences = new AppPreferences(c);

        assertTrue(call((ApiListener<Boolean> l) -> w.doReserva("103", "4321KLM", l)));
        assertEquals(ReservaStatusType.RESERVADA, preferences.getReserve().getType());
        assertTrue(call((ApiListener<Boolean> l) -> parkings.getParkings(l)));
        // While the reservation holds, parking 103 is expected to report no free place and every
        // other parking a free one.
        for (ParkingsResponse p : AparcaAndGoApplication.getSession().getParkings())
            assertEquals(!p.getIdParking().equals("103"), p.isHasFreePlace());

        // Parking 101's door is refused because the reservation is for 103.
        OpenDoorInResponse in = call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor("GNX-PUERTA-101", l));
        assertEquals(OpenDoorErrorType.INCORRECT_PARKING, in.getErrorType());
        assertFalse(in.isCorrect());
        assertTrue(call((ApiListener<OpenDoorInResponse> l) -> w.openInDoor("GNX-PUERTA-103", l)).isCorrect());
        // `reserved` is the object read before entry. Its ID is compared with the history row
        // later, and it is what updateReservation receives.
        final ReserveResponse reserved = preferences.getReserve();
        assertTrue(call((ApiListener<Boolean> l) -> w.updateReservation(reserved, l)));
        ReserveResponse inside = preferences.getReserve();
        assertEquals(ReservaStatusType.DENTRO_PARKING, inside.getType());

        // The expected price below counts this advance as one hour plus 30 minutes.
        Backend.advanceClock(90);
        Calendar day = Calendar.getInstance();
        day.setTime(inside.getIniDate());
        // Calendar numbers Sunday 1 through Saturday 7, and this maps the day to Monday 1 through
        // Sunday 7. Sunday gives (1+5)%7+1 = 7 and Monday gives (2+5)%7+1 = 1.
        int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        double expected = 0;
        for (ParkingsResponse.WeekPrice p : inside.getWeekprices())
            if (p.getWeekDay() == weekday) expected = Math.min(p.getPriceHour() + Math.min(30 * p.getPriceMinute(), p.getPriceHour()), p.getPriceDay()) * 0.9;
        assertEquals(expected, call((ApiListener<ReservaPriceResponse> l) -> w.getPrice(l)).getPrice(), 0.01);

        AparcaAndGoApplication.getSession().setReservationPaymentType(PaymentType.POINTS);
        // A door name that is no door code is expected to fail with INCORRECT_ACCESS rather than
        // INCORRECT_PARKING.
        assertEquals(OpenDoorErrorType.INCORRECT_ACCESS, call((ApiListener<OpenDoorOutResponse> l) -> w.openOutDoor("salida", l)).getErrorType());
        OpenDoorOutResponse out = call((ApiListener<OpenDoorOutResponse> l) -> w.openOutDoor("GNX-PUERTA-103", l));
        assertTrue(out.isCorrect());
        assertEquals(expected, out.getPrice(), 0.01);
        // The points left are the 5 credited by REGALO5 minus the price rounded up. A price of
        // 3.15 leaves 5 − 4 = "1".
        assertEquals(String.valueOf(5 - (int) Math.ceil(out.getPrice())), out.getPointsAfter());

        List<HistorialResponse> history = call((ApiListener<List<HistorialResponse>> l) -> new HistorialWrapper(c).getHistorial(l));
        assertEquals(1, history.size());
        assertEquals(HistoryRowType.RECEIPT, history.get(0).getHistoryRowType());
        assertEquals(reserved.getID(), history.get(0).getIdParkingsReservations());

        // A second reservation, on another parking, is made only to be cancelled. Cancelling is
        // expected to remove the stored reservation entirely.
        assertTrue(call((ApiListener<Boolean> l) -> w.doReserva("101", "4321KLM", l)));
        assertTrue(call((ApiListener<Boolean> l) -> w.cancelReserva(l)));
        assertNull(preferences.getReserve());
    }
}
