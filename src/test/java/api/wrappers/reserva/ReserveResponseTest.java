/*
 * Checks the price and free time that a ReserveResponse works out from its start time and
 * per-weekday prices. Each test builds the reservation JSON by hand through the stay helper.
 */
package api.wrappers.reserva;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.IntFunction;

import static org.junit.Assert.assertEquals;

public class ReserveResponseTest {

    /** A stay begun at start, with the given extra fields and each weekday's (1 Monday ... 7 Sunday) price fields. */
    private static ReserveResponse stay(Calendar start, String fields, IntFunction<String> dayPrices) throws Exception {
        // Builds seven entries, weekdays 1 to 7, each with the price fields that dayPrices gives
        // for that day.
        StringBuilder prices = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            prices.append(day > 1 ? "," : "").append("{\"weekday\":").append(day).append(",").append(dayPrices.apply(day)).append("}");
        }
        // fields is pasted in as is, so a caller's extra fields must end with a comma. The start
        // is written in local time as yyyy-MM-dd HH:mm:ss.
        String json = "{\"id_parkingsreservations\":\"1\",\"car_in\":\"1\",\"car_out\":\"0\"," + fields + "\"inidate\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())
                + "\",\"weekprices\":[" + prices + "]}";
        return new ObjectMapper().readValue(json, ReserveResponse.class);
    }

    @Test
    public void aStayThatBeganOnSundayIsPricedWithSundaysPrices() throws Exception {
        // two hours ago, moved back by whole days to a Sunday
        Calendar start = Calendar.getInstance();
        // Moving back first by two hours and then only by whole days keeps the clock time, so the
        // stay lasts a whole number of days plus two hours.
        start.add(Calendar.HOUR_OF_DAY, -2);
        // This takes at most six steps back.
        while (start.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Monday's hour costs 1, ... Sunday's 7; a day costs 100
        ReserveResponse stay = stay(start, "", day -> "\"price_minute\":0,\"price_hour\":" + day + ",\"price_day\":100");
        // whole days cost 100 each; the two hours on top cost Sunday's hour price twice
        assertEquals(14, stay.getPrice() % 100, 0.001);
    }

    /**
     * The timeout turns a computation that never ends into a test failure.
     */
    @Test(timeout = 10000)
    public void aPromoOverAParkingWithFreeMinutesGivesItsFreeTimeInsteadOfHanging() throws Exception {
        // Starting now keeps the elapsed time near zero, so all of the promo money is still there
        // to spend.
        ReserveResponse stay = stay(Calendar.getInstance(), "\"promo_money\":5,", day -> "\"price_minute\":0,\"price_hour\":2,\"price_day\":20");
        // the stay is free so far; 5 covers two hours and leaves 1, which free minutes never use up
        assertEquals(2 * 60 + 1, stay.getMinutesToPriceBeMoreThanZero());
    }
}
