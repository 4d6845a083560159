/*
 * Holds one parking as the server's JSON describes it and derives display and status values from
 * the raw fields. Jackson fills the annotated fields and skips unknown keys. Flags arrive as the
 * string "1" or something else, and hours and minutes arrive as strings turned into ints. Prices
 * and distance arrive as floats. The derived getters combine these: opening hours feed isOpen,
 * is24h, isClosed and getHorary; slot count and status flags feed isParkingDown; and each price
 * pair gives a percentage saving.
 */
package api.wrappers.parking;

import android.content.Context;

import api.wrappers.long_stay.ParkingLongStayType;

import com.garnonex.android.R;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParkingsResponse implements Serializable {

    /**
     * Fixed at 1 so Java serialization does not derive a version from the class shape; changing
     * fields without changing this can break reading earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("id_parking")
    private String idParking;

    @JsonProperty("parking_name")
    private String name;

    @JsonProperty("address_lat")
    private double lat;

    @JsonProperty("address_long")
    private double lng;

    @JsonProperty("address_city")
    private String city;

    @JsonProperty("address_street")
    private String street;

    @JsonProperty("address_number")
    private String number;

    /**
     * Raw distance as the server sends it; getDistance scales it by 1000.
     */
    @JsonProperty("distance")
    private float distance;

    @JsonProperty("open_hour")
    private String openHour;

    @JsonProperty("open_minutes")
    private String openMinutes;

    @JsonProperty("close_hour")
    private String closeHour;

    @JsonProperty("close_minutes")
    private String closeMinutes;

    @JsonProperty("small_car")
    private String smallCar;

    @JsonProperty("medium_car")
    private String mediumCar;

    @JsonProperty("big_car")
    private String bigCar;

    @JsonProperty("keys_needed")
    private String keysNeeded;

    @JsonProperty("image")
    private String imageUrl;

    @JsonProperty("dailyprice")
    private float dailyPrice;

    @JsonProperty("hourlyprice")
    private float hourlyPrice;

    @JsonProperty("dailypriceoriginal")
    private float dailyPriceOriginal;

    @JsonProperty("hourlypriceoriginal")
    private float hourlyPriceOriginal;

    /**
     * Only its sign is used here: any value above zero means free places exist.
     */
    @JsonProperty("totalslots")
    private int totalSlots;

    @JsonProperty("entry_msg")
    private String entryMsg;

    @JsonProperty("description_msg")
    private String descriptionMsg;

    @JsonProperty("booking_msg")
    private String bookingMsg;

    @JsonProperty("device")
    private String device;

    /**
     * Compared with "1" in isParkingDeviceActive; null or any other value counts as inactive.
     */
    @JsonProperty("status")
    private String status;

    @JsonProperty("parkingactive")
    private String parkingActive;

    private ParkingLongStayType longStayType;

    private boolean isLongStay;

    @JsonProperty("weekprices")
    private List<WeekPrice> weekprices;

    public String getBookingMsg() {
        return bookingMsg;
    }

    public ParkingLongStayType getLongStayType() {
        return longStayType;
    }

    public void setLongStayType(ParkingLongStayType longStayType) {
        this.longStayType = longStayType;
    }

    public boolean isLongStay() {
        return isLongStay;
    }

    public void setLongStay(boolean isLongStay) {
        this.isLongStay = isLongStay;
    }

    public List<WeekPrice> getWeekprices() {
        return weekprices;
    }

    public String getIdParking() {
        return idParking;
    }

    public void setIdParking(String idParking) {
        this.idParking = idParking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCity() {
        return city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDevice() {
        return device;
    }

    public boolean isParkingDeviceActive() {
        return "1".equals(status);
    }

    /**
     * Si el atributo parkingactive no viene en la respuesta JSON se tiene que mirar la variable isLongStay <br>
     */
    public boolean isParkingActive() {
        boolean hasParcaSinLimite = false;
        if (parkingActive != null) {
            hasParcaSinLimite = parkingActive.equals("1");
        } else {
            hasParcaSinLimite = isLongStay;
        }

        return hasParcaSinLimite;
    }

    /**
     * True only for an active parking that has no free slots and whose device is not active. E.g.
     * totalSlots 0, status "0" and parkingactive "1" give true; a single free slot or status "1"
     * gives false.
     */
    public boolean isParkingDown() {
        return !(isHasFreePlace() || isParkingDeviceActive()) && isParkingActive();
    }

    public String getDescriptionMsg() {
        return descriptionMsg;
    }

    private int getOpenHour() {
        return stringToInt(openHour);
    }

    private int getOpenMinutes() {
        return stringToInt(openMinutes);
    }

    public int getCloseHour() {
        return stringToInt(closeHour);
    }

    public int getCloseMinutes() {
        return stringToInt(closeMinutes);
    }

    /**
     * Null, empty or non-numeric text makes Integer.valueOf throw NumberFormatException, which is
     * swallowed so the value stays 0; a missing hour therefore reads as 00 and feeds isClosed and
     * is24h as midnight.
     */
    private int stringToInt(String text) {
        int value = 0;

        try {
            value = Integer.valueOf(text);
        } catch (NumberFormatException e) {
        }

        return value;
    }

    public float getDistance() {
        // Scaled by 1000 on every call, e.g. a raw 1.5 returns 1500; the stored field stays
        // unscaled.
        return distance * 1000;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCompleteAddress() {
        // String concatenation writes any null part as the text "null".
        return getStreet() + ", " + getNumber() + ", " + getCity();
    }

    public boolean isHasFreePlace() {
        return totalSlots > 0;
    }

    public float getHourlyPrice() {
        return hourlyPrice;
    }

    public float getDailyPriceOriginal() {
        return dailyPriceOriginal;
    }

    public float getHourlyPriceOriginal() {
        return hourlyPriceOriginal;
    }

    public float getDailyPrice() {
        return dailyPrice;
    }

    /**
     * Percentage change of the current price against the original, negative for a discount: hourly
     * 8 against an original 10 gives (8/10*100)-100 = -20. An original of 0 returns 0 rather than
     * Infinity or NaN from float division.
     */
    public float getSavingPerHour() {
        return getHourlyPriceOriginal() != 0 ? (((getHourlyPrice() / getHourlyPriceOriginal()) * 100) - 100) : 0;
    }

    /**
     * Same formula for daily prices: 45 against an original 50 gives -10.
     */
    public float getSavingPerDay() {
        return getDailyPriceOriginal() != 0 ? (((getDailyPrice() / getDailyPriceOriginal()) * 100) - 100) : 0;
    }

    /**
     * isClosed wins over everything, and is24h skips the time check; otherwise all three Calendars
     * keep today's date and the current seconds, and only hour and minute are replaced.
     */
    public boolean isOpen() {
        boolean open = true;
        if (isClosed()) {
            open = false;
        } else if (!is24h()) {
            Calendar timeOpen = Calendar.getInstance();
            timeOpen.set(Calendar.HOUR_OF_DAY, getOpenHour());
            timeOpen.set(Calendar.MINUTE, getOpenMinutes());

            Calendar timeClose = Calendar.getInstance();
            timeClose.set(Calendar.HOUR_OF_DAY, getCloseHour());
            timeClose.set(Calendar.MINUTE, getCloseMinutes());

            Calendar time = Calendar.getInstance();

            // Overnight hours: open 22:00, close 06:00. Before 06:00 the open moves to 22:00 on the
            // day before; after it, the close moves to 06:00 on the next day.
            if (timeClose.before(timeOpen)) {
                if (time.before(timeClose)) timeOpen.add(Calendar.DAY_OF_MONTH, -1);
                else timeClose.add(Calendar.DAY_OF_MONTH, 1);
            }

            // With 09:00 to 18:00 on one day, 12:30 falls between the bounds and is open, while
            // 18:30 is after close and is closed.
            if (time.after(timeOpen) && time.before(timeClose)) {
                open = true;
            } else {
                open = false;
            }
        }
        return open;
    }

    public String getInfo() {
        return entryMsg;
    }

    public boolean is24h() {
        // 00:00 to 23:59 is read as open all day; is24h and isClosed can never both be true
        // because the close hour differs.
        return (getOpenHour() == 00) && (getOpenMinutes() == 00) && (getCloseHour() == 23) && (getCloseMinutes() == 59);
    }

    /**
     * Picks one string resource: 24h first, then closed, else the formatted range with open hour,
     * open minutes, close hour and close minutes as the four format arguments in that order.
     */
    public String getHorary(final Context context) {
        String horario = "";
        if (is24h()) horario = context.getString(R.string.h24);
        else if (isClosed()) horario = context.getString(R.string.closed);
        else
            horario = context.getString(R.string.horario_de_a, getOpenHour(), getOpenMinutes(), getCloseHour(), getCloseMinutes());
        return horario;
    }

    private boolean isClosed() {
        // All four values at zero marks the parking closed, and that includes every field missing
        // or unparseable.
        return (getOpenHour() == 00) && (getOpenMinutes() == 00) && (getCloseHour() == 00) && (getCloseMinutes() == 00);
    }

    public boolean isSmallCar() {
        // Each of these flag getters is false for null or any text other than "1".
        return smallCar != null && smallCar.equals("1");
    }

    public boolean isMediumCar() {
        return mediumCar != null && mediumCar.equals("1");
    }

    public boolean isBigCar() {
        return bigCar != null && bigCar.equals("1");
    }

    public boolean isKeysNeeded() {
        return keysNeeded != null && keysNeeded.equals("1");
    }

    /**
     * One weekday's prices from the weekprices array, filled by Jackson the same way with unknown
     * keys skipped; it must be Serializable for a ParkingsResponse holding a list of them to
     * serialize.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WeekPrice implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("weekday")
        private int weekDay;

        @JsonProperty("price_minute")
        private double priceMinute;

        @JsonProperty("price_hour")
        private double priceHour;

        @JsonProperty("price_day")
        private double priceDay;

        public int getWeekDay() {
            return weekDay;
        }

        public double getPriceMinute() {
            return priceMinute;
        }

        public double getPriceHour() {
            return priceHour;
        }

        public double getPriceDay() {
            return priceDay;
        }
    }
}
