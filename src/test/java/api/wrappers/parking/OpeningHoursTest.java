/*
 * Checks how opening hours decoded by Jackson decide whether a product or a parking is open,
 * including hours that wrap past midnight. It also checks when an active parking counts as down.
 */
package api.wrappers.parking;

import api.wrappers.long_stay.Product;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OpeningHoursTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void overnightHoursAreOpenFromTheirOpeningUntilTheirCloseOnTheNextDay() throws Exception {
        // Opening at 22:00 and closing at 06:00 make an overnight window: hours 3 and 23 fall
        // inside it and hour 12 falls outside.
        Product product = mapper.readValue("{\"open_hour\":22,\"open_minutes\":0,\"close_hour\":6,\"close_minutes\":0}", Product.class);
        // Only the hour is changed below; the minutes stay as they are, which does not matter for
        // these whole-hour bounds.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 3);
        assertTrue(product.isOpen(time.getTime()));
        time.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(product.isOpen(time.getTime()));
        time.set(Calendar.HOUR_OF_DAY, 23);
        assertTrue(product.isOpen(time.getTime()));

        // a parking that closes at the next whole hour and opens again an hour later is open now
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The hours are sent as strings and wrapped with % 24. At hour 23, for example, it closes
        // at 0 and opens at 1, so it is closed only from 0 to 1 and is open now.
        ParkingsResponse parking = mapper.readValue("{\"open_hour\":\"" + (hour + 2) % 24 + "\",\"open_minutes\":\"00\",\"close_hour\":\""
                + (hour + 1) % 24 + "\",\"close_minutes\":\"00\"}", ParkingsResponse.class);
        assertTrue(parking.isOpen());
    }

    @Test
    public void anActiveParkingWithoutStatusOrFreePlacesIsDown() throws Exception {
        // A parking with zero total slots, parkingactive "1" and no status field must be reported
        // as down.
        assertTrue(mapper.readValue("{\"totalslots\":0,\"parkingactive\":\"1\"}", ParkingsResponse.class).isParkingDown());
    }
}
