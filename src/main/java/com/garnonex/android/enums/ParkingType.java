/*
 * Parking kinds identified by string codes, where toString returns the code and fromValue maps a
 * code back, logging a warning and returning UNKNOWN when none match.
 */
package com.garnonex.android.enums;

import com.garnonex.android.debug.Debugger;

public enum ParkingType {
    UNKNOWN("unknown"),
    SIN_BARRERA("0"),
    CON_BARRERA("1"),
    PREMIUM("2");

    private final String code;

    ParkingType(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }

    /**
     * Null matches nothing because equals(null) is false, so it is warned about and gives UNKNOWN;
     * the literal "unknown" matches UNKNOWN with no warning.
     */
    public static ParkingType fromValue(String typeCode) {
        for (ParkingType type : ParkingType.values()) {
            if (type.toString().equals(typeCode)) {
                return type;
            }
        }

        Debugger.warn("ParkingType", "Invalid type code: " + typeCode);
        return UNKNOWN;
    }
}
