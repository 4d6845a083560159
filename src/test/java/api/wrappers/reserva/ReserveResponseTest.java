package api.wrappers.reserva;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReserveResponseTest {

    @Test
    public void aStayThatBeganOnSundayIsPricedWithSundaysPrices() throws Exception {
        // two hours ago, moved back by whole days to a Sunday
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -2);
        while (start.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        // Monday's hour costs 1, ... Sunday's 7; a day costs 100
        StringBuilder prices = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            prices.append(day > 1 ? "," : "").append("{\"weekday\":").append(day)
                    .append(",\"price_minute\":0,\"price_hour\":").append(day).append(",\"price_day\":100}");
        }
        String json = "{\"id_parkingsreservations\":\"1\",\"car_in\":\"1\",\"car_out\":\"0\",\"inidate\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start.getTime())
                + "\",\"weekprices\":[" + prices + "]}";
        ReserveResponse stay = new ObjectMapper().readValue(json, ReserveResponse.class);
        // whole days cost 100 each; the two hours on top cost Sunday's hour price twice
        assertEquals(14, stay.getPrice() % 100, 0.001);
    }
}
