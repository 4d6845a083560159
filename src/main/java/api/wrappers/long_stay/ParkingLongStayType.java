/*
 * Maps the one-letter type codes of long-stay parkings to enum constants and to the icon shown for
 * each; toString returns the code, and fromValue matches against that same code.
 */
package api.wrappers.long_stay;

import com.garnonex.android.R;
import com.garnonex.android.debug.Debugger;

/**
 * Parking types with their type codes.
 */
public enum ParkingLongStayType {
    AEROPUERTO("A"),
    ESTACION("E"),
    PUERTO("P");

    private final String code;

    private ParkingLongStayType(String s) {
        code = s;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Case-sensitive linear search over the constants. An unknown or null code logs a warning and
     * yields null, so callers must handle null.
     */
    public static ParkingLongStayType fromValue(String type) {
        for (ParkingLongStayType b : ParkingLongStayType.values()) {
            if (b.toString().equals(type)) {
                return b;
            }
        }
        Debugger.warn("ParkingLongStayType", "Invalid type code: " + type);
        return null;
    }

    /**
     * Each of the three constants sets an icon, so the starting value of 0 is only a default.
     */
    public int getDrawable() {
        int drawable = 0;
        switch (this) {
            case AEROPUERTO:
                drawable = R.drawable.airport;
                break;
            case ESTACION:
                drawable = R.drawable.station;
                break;
            case PUERTO:
                drawable = R.drawable.boat;
                break;
        }
        return drawable;
    }
}
