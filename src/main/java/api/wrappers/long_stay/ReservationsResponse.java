/*
 * Holds one long-stay reservation, read by Jackson from JSON and stored as a row by ORMLite.
 * Fields without a JSON key are copied in by getExtraInfo from the parking, product and wash found
 * in the session's cached long-stay parkings. The stored row then keeps names, messages, types and
 * coordinates by itself. getExtraInfo must run before the row is stored or shown, since getType,
 * getDrawable, getLatLng and the in_date_long column depend on what it fills. The car-in and
 * car-out flags decide the reservation's stage, and updateToOutType moves it to the out stage.
 */
package api.wrappers.long_stay;

import api.singletons.Session;
import api.wrappers.enums.ReservaType;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Wrapper clase for easy serialization using Jackson parser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class ReservationsResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Public column names used by the annotations below, which lets code outside the class refer
     * to the same columns. car_in is also the JSON key.
     */
    public static final String CAR_IN_FIELD_NAME = "car_in";
    public static final String DATE_FIELD_NAME = "in_date_long";

    /**
     * The server id doubles as the table's primary key.
     */
    @DatabaseField(id = true)
    @JsonProperty("id")
    private int ID;

    @JsonProperty("internalid")
    @DatabaseField
    private String parkingID;

    @JsonProperty("in_date")
    @DatabaseField
    private String in_date;

    /**
     * Epoch milliseconds of in_date, set only by getExtraInfo. It gives the table a numeric date
     * column, since in_date is stored as text.
     */
    @DatabaseField(columnName = DATE_FIELD_NAME)
    private long in_date_long;

    @JsonProperty("out_date")
    @DatabaseField
    private String out_date;

    @JsonProperty("product")
    @DatabaseField
    private String productID;

    @JsonProperty("pvp")
    @DatabaseField
    private float pvp;

    @JsonProperty("car_in")
    @DatabaseField(columnName = CAR_IN_FIELD_NAME)
    private int carIn;

    @JsonProperty("car_out")
    @DatabaseField
    private int carOut;

    @JsonProperty("in_terminal")
    @DatabaseField
    private String terminalInID;

    @JsonProperty("out_terminal")
    @DatabaseField
    private String terminalOutID;

    @JsonProperty("backup_phone")
    @DatabaseField
    private String phone;

    @DatabaseField
    private float washPrice;

    @DatabaseField
    private String parkingName;

    @DatabaseField
    private String productName;

    @DatabaseField
    private String parkingMessageIn;

    @DatabaseField
    private String parkingMessageOut;

    @DatabaseField
    private double parkingLat;

    @DatabaseField
    private double parkingLng;

    @DatabaseField
    private String parkingAddress;

    @DatabaseField
    private boolean parkingCustomShuttle;

    @DatabaseField
    private ParkingLongStayType parkingType;

    @DatabaseField
    private ProductType productType;

    @DatabaseField
    private String washDescription;

    @DatabaseField
    private double lat;

    @DatabaseField
    private double lng;

    @JsonProperty("wash")
    @DatabaseField
    private String washID;

    public boolean isCarIn() {
        return this.carIn == 1;
    }

    public boolean isCarOut() {
        return this.carOut == 1;
    }

    public String getTerminalInID() {
        return this.terminalInID;
    }

    public String getTerminalOutID() {
        return this.terminalOutID;
    }

    public int getID() {
        return this.ID;
    }

    public String getParkingID() {
        return this.parkingID;
    }

    public Date getInDate() {
        return Utils.getDateFromString(this.in_date, "yyyy-MM-dd HH:mm:ss");
    }

    public Date getOutDate() {
        return Utils.getDateFromString(this.out_date, "yyyy-MM-dd HH:mm:ss");
    }

    public float getPvp() {
        return pvp;
    }

    /**
     * Scans the session's long-stay parkings in order. Returns the first one whose internal id, or
     * whose list of included ids, holds parkingID; returns null when none does.
     */
    private ParkingLongStayResponse getParking() {
        Session session = AparcaAndGoApplication.getSession();
        for (ParkingLongStayResponse parking : session.getParkingsLongStay()) {
            if (parking.getInternalId().equals(this.parkingID) || parking.getIncludedIds().contains(this.parkingID)) {
                return parking;
            }
        }

        return null;
    }

    /**
     * Finds the product by id inside the matched parking. Returns null when either the parking or
     * the product is not found.
     */
    public Product getProduct() {
        ParkingLongStayResponse parking = getParking();
        if (parking != null) {
            for (Product product : parking.getProducts()) {
                if (product.getIdProduct().equals(this.productID)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup for the wash chosen by washID. Returns null when either the parking or the wash
     * is not found.
     */
    private ParkingLongStayResponse.Wash getWash() {
        ParkingLongStayResponse parking = getParking();
        if (parking != null) {
            for (ParkingLongStayResponse.Wash wash : parking.getWashes()) {
                if (wash.getIdWash().equals(this.washID)) {
                    return wash;
                }
            }
        }
        return null;
    }

    /**
     * carIn 0 with carOut 0 gives IN, and carIn 1 with carOut 0 gives OUT; any other pair,
     * including carOut 1, gives null. The premium variants apply only when productType is PREMIUM.
     * productType is set by getExtraInfo, so before that call a premium reservation reports plain
     * IN or OUT.
     */
    public ReservaType getType() {
        if (!isCarIn() && !isCarOut()) {
            return (productType == ProductType.PREMIUM) ? ReservaType.PREMIUM_IN : ReservaType.IN;
        } else if (isCarIn() && !isCarOut()) {
            return (productType == ProductType.PREMIUM) ? ReservaType.PREMIUM_OUT : ReservaType.OUT;
        }
        return null;
    }

    /**
     * Picks a map point in a fixed priority. First comes the product's own position when both its
     * coordinates are nonzero. Next is the terminal matching the in or out terminal id for the
     * current stage. Last is the parking's position. Returns null only when there is no parking.
     */
    private LatLng getLatLng(ParkingLongStayResponse parking, Product product) {
        if (parking != null) {
            String terminalID = "";
            // A reservation whose car is out has no type and so no terminal.
            if (getType() != null) switch (getType()) {
                case IN:
                case PREMIUM_IN:
                    terminalID = getTerminalInID();
                    break;
                case OUT:
                case PREMIUM_OUT:
                    terminalID = getTerminalOutID();
                    break;
            }

            ParkingLongStayResponse.Terminal mTerminal = null;
            // The first terminal with a matching id wins; if none matches, mTerminal stays null.
            for (ParkingLongStayResponse.Terminal ter : parking.getTerminals()) {
                if (ter.getIdTerminal().equals(terminalID)) {
                    mTerminal = ter;
                    break;
                }
            }

            if (product != null && product.getLat() != 0 && product.getLng() != 0) {
                return new LatLng(product.getLat(), product.getLng());
            } else if (mTerminal != null) {
                return new LatLng(mTerminal.getLat(), mTerminal.getLng());
            } else {
                return new LatLng(parking.getLat(), parking.getLng());
            }
        }
        return null;
    }

    /**
     * Points are 5% of pvp, truncated: a pvp of 39.90 gives 1.995, returned as "1".
     */
    public String getPoints() {
        return String.valueOf((int) (pvp * 5 / 100));
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Setting carIn before the location lookup matters. getType then returns OUT or PREMIUM_OUT,
     * so getLatLng uses the out terminal. in_date becomes the current time.
     */
    public void updateToOutType() {
        this.in_date = Utils.getStringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        this.carIn = 1;

        LatLng latLng = getLatLng(getParking(), getProduct());
        if (latLng != null) {
            lat = latLng.latitude;
            lng = latLng.longitude;
        }
    }

    public float getWashPrice() {
        return washPrice;
    }

    public String getWashDescription() {
        return washDescription;
    }

    public String getParkingName() {
        return parkingName;
    }

    public String getProductName() {
        return productName;
    }

    public String getParkingMessageIn() {
        return parkingMessageIn;
    }

    public String getParkingMessageOut() {
        return parkingMessageOut;
    }

    public LatLng getParkingLatLng() {
        return new LatLng(parkingLat, parkingLng);
    }

    public double getParkingLat() {
        return parkingLat;
    }

    public double getParkingLng() {
        return parkingLng;
    }

    public String getParkingAddress() {
        return parkingAddress;
    }

    public boolean isParkingCustomShuttle() {
        return parkingCustomShuttle;
    }

    /**
     * A 0 in either coordinate means no location has been resolved yet. This returns null until
     * getExtraInfo or updateToOutType finds one.
     */
    public LatLng getLatLng() {
        if (lat == 0 || lng == 0) {
            return null;
        }
        return new LatLng(lat, lng);
    }

    /**
     * The steps run in this order because getLatLng needs the product and, through getType, the
     * productType set just before it. Returns this so calls can be chained.
     */
    public ReservationsResponse getExtraInfo() {

        ParkingLongStayResponse parking = getParking();
        if (parking != null) {
            parkingName = parking.getName();
            parkingType = parking.getType();
            parkingMessageIn = parking.getMessageIn();
            parkingMessageOut = parking.getMessageOut();
            parkingLat = parking.getLat();
            parkingLng = parking.getLng();
            parkingAddress = parking.getAddress();
            parkingCustomShuttle = parking.isCustomShuttle();
        }

        Product product = getProduct();
        if (product != null) {
            productName = product.getNameProduct();
            productType = product.getProductType();
        }

        ParkingLongStayResponse.Wash wash = getWash();
        if (wash != null) {
            washPrice = wash.getPrice();
            washDescription = wash.getDescription();
        }

        LatLng latLng = getLatLng(parking, product);
        if (latLng != null) {
            lat = latLng.latitude;
            lng = latLng.longitude;
        }

        // Requires in_date to parse into a date; the result is stored as epoch milliseconds.
        in_date_long = getInDate().getTime();
        return this;
    }

    /**
     * The product's icon takes priority over the parking type's icon. Returns 0 when getExtraInfo
     * has resolved neither.
     */
    public int getDrawable() {
        if (productType != null) return productType.getDrawable();
        if (parkingType != null) return parkingType.getDrawable();
        return 0;
    }
}
