/*
 * Line kinds in a shuttle schedule list, header, column names, item and footer, with codes 0 to 3;
 * fromValue maps a code back.
 */
package com.garnonex.android.enums;

public enum ShuttleScheduleLineType {
    HEADER(0),
    COLUMS_NAMES(1),
    ITEM(2),
    FOOTER(3);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    ShuttleScheduleLineType(int numVal) {
        this.numVal = numVal;
    }

    public static ShuttleScheduleLineType fromValue(int typeCode) {
        for (ShuttleScheduleLineType c : ShuttleScheduleLineType.values()) {
            if (c.getNumber() == typeCode) {
                return c;
            }
        }
        // Codes outside 0 to 3 throw IllegalArgumentException.
        throw new IllegalArgumentException("Invalid type code: " + typeCode);
    }
}
