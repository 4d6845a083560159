/*
 * Describes one product offered by a long-stay parking. Jackson fills it from the JSON keys on its
 * fields and skips unknown keys. The total price, reservability and AENA discount have no JSON
 * key, so they keep their defaults until their setters are called. The opening and closing hour
 * and minute fields drive is24h, isOpen and getHorary, and anticipation drives isMinAnticipation.
 */
package api.wrappers.long_stay;

import android.content.Context;

import com.garnonex.android.R;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wrapper clase for easy serialization using Jackson parser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("id_product")
    private String idProduct;

    @JsonProperty("name_product")
    private String nameProduct;

    @JsonProperty("price")
    private float price;

    @JsonProperty("code")
    private String code;

    @JsonProperty("text")
    private String text;

    @JsonProperty("active")
    private String active;

    private float pvpTotal;
    private boolean canReserve;
    private float aenaDiscount;

    @JsonProperty("open_hour")
    private int openHour;

    @JsonProperty("open_minutes")
    private int openMinutes;

    @JsonProperty("close_hour")
    private int closeHour;

    @JsonProperty("close_minutes")
    private int closeMinutes;

    @JsonProperty("anticipation")
    private int anticipation;

    /**
     * This field is filled from the JSON key text3, not from a description key.
     */
    @JsonProperty("text3")
    private String description;

    @JsonProperty("subtitle")
    private String subtitle;

    @JsonProperty("keys_needed")
    private int keysNeeded;

    @JsonProperty("covered")
    private int covered;

    @JsonProperty("lat")
    private double lat;

    /**
     * The JSON key long fills lng. ReservationsResponse treats a 0 in either coordinate as the
     * product having no position of its own.
     */
    @JsonProperty("long")
    private double lng;

    private List<ParkingLongStayResponse.Tarifa> tarifas = new ArrayList<ParkingLongStayResponse.Tarifa>();

    public Product() {
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getIdProduct() {
        return idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public float getPrice() {
        return price;
    }

    public ProductType getProductType() {
        return ProductType.fromValue(code);
    }

    public String getText() {
        return text;
    }

    /**
     * Only the exact string "1" counts as active. The field must be present in the JSON, because a
     * null value makes equals throw.
     */
    public boolean isActive() {
        return active.equals("1");
    }

    public float getPvpTotal() {
        return pvpTotal;
    }

    public void setPvpTotal(float pvpTotal) {
        this.pvpTotal = pvpTotal;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    public void setCanReserve(boolean canReserve) {
        this.canReserve = canReserve;
    }

    public String getDescription() {
        return description;
    }

    public List<ParkingLongStayResponse.Tarifa> getTarifas() {
        return tarifas;
    }

    public int getAnticipation() {
        return anticipation;
    }

    public float getAenaDiscount() {
        return aenaDiscount;
    }

    public void setAenaDiscount(float aenaDiscount) {
        this.aenaDiscount = aenaDiscount;
    }

    /**
     * Only the exact schedule 00:00 to 23:59 counts as round-the-clock. A schedule of 00:00 to
     * 00:00 does not, and with exclusive bounds isOpen reports it as never open.
     */
    public boolean is24h() {
        return openHour == 0 && openMinutes == 0 && closeHour == 23 && closeMinutes == 59;
    }

    /**
     * Builds the window on the given date's own day, an overnight one reaching into the day before
     * or after. Both bounds are exclusive. The open and close times keep the seconds and
     * milliseconds of date, so every time inside the opening minute (08:00:30 with open 08:00)
     * counts as closed.
     */
    public boolean isOpen(Date date) {
        // A 00:00 to 23:59 schedule skips the window test and counts as open at any time,
        // including times in the 00:00 minute that the exclusive lower bound would otherwise
        // reject.
        if (!is24h()) {
            Calendar hourOpen = Calendar.getInstance();
            hourOpen.setTime(date);
            hourOpen.set(Calendar.HOUR_OF_DAY, openHour);
            hourOpen.set(Calendar.MINUTE, openMinutes);

            Calendar hourClose = Calendar.getInstance();
            hourClose.setTime(date);
            hourClose.set(Calendar.HOUR_OF_DAY, closeHour);
            hourClose.set(Calendar.MINUTE, closeMinutes);

            Calendar hourToCheck = Calendar.getInstance();
            hourToCheck.setTime(date);

            // Handles an overnight window. For 22:00 to 06:00, a time before 06:00 is in the window
            // opened the evening before; any other time, in the one that closes at 06:00 on the next day.
            if (hourClose.before(hourOpen)) {
                if (hourToCheck.before(hourClose)) hourOpen.add(Calendar.DAY_OF_MONTH, -1);
                else hourClose.add(Calendar.DAY_OF_MONTH, 1);
            }

            return hourToCheck.after(hourOpen) && hourToCheck.before(hourClose);
        } else {
            return true;
        }
    }

    /**
     * Returns true when inDate lies at least anticipation whole hours after now. An anticipation
     * of 0 accepts any date, including past ones.
     */
    public boolean isMinAnticipation(Date inDate) {
        if (anticipation == 0) return true;

        Date currentDate = new Date();
        // Integer division truncates toward zero. A date 5 h 59 min ahead gives 5, so an
        // anticipation of 6 fails. A date 30 minutes in the past gives 0, and older dates give
        // negative counts.
        int hoursFromNow = (int) ((inDate.getTime() - currentDate.getTime()) / 1000 / 3600);

        return hoursFromNow >= anticipation;
    }

    /**
     * The format receives open hour, open minute, close hour and close minute as ints, in that
     * order. For example, "%02d:%02d-%02d:%02d" with 8:00 to 20:30 yields "08:00-20:30".
     */
    public String getHorary(String format) {
        return (is24h()) ? "24h" : String.format(format, openHour, openMinutes, closeHour, closeMinutes);
    }

    public boolean isKeysNeeded() {
        return keysNeeded == 1;
    }

    public boolean isCovered() {
        return covered == 1;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Unlike getHorary(String), this overload has no 24h shortcut and always formats the four
     * values through the horario_de_a string resource.
     */
    public String getHorary(Context context) {
        return context.getString(R.string.horario_de_a, openHour, openMinutes, closeHour, closeMinutes);
    }
}
