/*
 * Search bar modes, MAP with code 0 and LIST with code 1; fromValue maps a code back.
 */
package com.garnonex.android.enums;

public enum SearchBarType {
    MAP(0),
    LIST(1);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    SearchBarType(int numVal) {
        this.numVal = numVal;
    }

    public static SearchBarType fromValue(int typeCode) {
        for (SearchBarType c : SearchBarType.values()) {
            if (c.getNumber() == typeCode) {
                return c;
            }
        }
        // Codes other than 0 and 1 throw IllegalArgumentException.
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
