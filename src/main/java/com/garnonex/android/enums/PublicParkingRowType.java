/*
 * Public parking list row kinds with codes 0 for DISTANCE and 1 for PRICE; fromValue maps a code
 * back.
 */
package com.garnonex.android.enums;

public enum PublicParkingRowType {
    DISTANCE(0),
    PRICE(1);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    PublicParkingRowType(int numVal) {
        this.numVal = numVal;
    }

    public static PublicParkingRowType fromValue(int typeCode) {
        for (PublicParkingRowType c : PublicParkingRowType.values()) {
            if (c.getNumber() == typeCode) {
                return c;
            }
        }
        // Any other code throws IllegalArgumentException.
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
