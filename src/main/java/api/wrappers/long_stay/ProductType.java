/*
 * Maps product code strings, such as the code field of Product, to constants and their icons;
 * toString returns the code that fromValue matches.
 */
package api.wrappers.long_stay;

import com.garnonex.android.R;
import com.garnonex.android.debug.Debugger;

/**
 * SuperEnum for products ID
 */
public enum ProductType {
    PREMIUM("PREM"),
    EXPRESS("EXPR"),
    AERO("AERO"),
    PUERTO("PORT"),
    TRAIN("TRAIN"),
    CUBI("CUBI");

    private final String code;

    private ProductType(String s) {
        code = s;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Exact, case-sensitive match. An unknown or null code logs a warning and returns null.
     */
    public static ProductType fromValue(String type) {
        for (ProductType b : ProductType.values()) {
            if (b.toString().equals(type)) {
                return b;
            }
        }
        Debugger.warn("ProductType", "Invalid type code: " + type);
        return null;
    }

    /**
     * Each of the six constants sets an icon. AERO, PUERTO and TRAIN reuse the airport, boat and
     * station icons that ParkingLongStayType uses.
     */
    public int getDrawable() {
        int drawable = 0;
        switch (this) {
            case EXPRESS:
                drawable = R.drawable.ic_express;
                break;
            case PREMIUM:
                drawable = R.drawable.ic_premium;
                break;
            case AERO:
                drawable = R.drawable.airport;
                break;
            case PUERTO:
                drawable = R.drawable.boat;
                break;
            case TRAIN:
                drawable = R.drawable.station;
                break;
            case CUBI:
                drawable = R.drawable.ic_extra_service_type1;
                break;
        }
        return drawable;
    }
}
