/*
 * Incidence screen direction with codes 1 for IN and 2 for OUT; fromValue maps a code back.
 */
package com.garnonex.android.enums;

public enum IncidenceScreenType {
    IN(1),
    OUT(2);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    IncidenceScreenType(int numVal) {
        this.numVal = numVal;
    }

    public static IncidenceScreenType fromValue(int typeCode) {
        for (IncidenceScreenType c : IncidenceScreenType.values()) {
            if (c.getNumber() == typeCode) {
                return c;
            }
        }
        // Any other code, including 0, throws IllegalArgumentException instead of returning a
        // default.
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
