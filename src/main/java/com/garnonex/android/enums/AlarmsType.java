/*
 * Enumerates alarm kinds with integer codes; fromValue maps a code back by linear scan and returns
 * UNKNOWN for any unmatched code, for example 2, which no constant uses.
 */
package com.garnonex.android.enums;

public enum AlarmsType {
    UNKNOWN(-1),
    IN(0),
    CLOSE_PARKING(1),
    BEFORE_24H(3),
    AFTER_3H(4),
    NO_CARD_END_PROMO(5);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    AlarmsType(int numVal) {
        this.numVal = numVal;
    }

    public static AlarmsType fromValue(int typeCode) {
        for (AlarmsType type : AlarmsType.values()) {
            if (type.getNumber() == typeCode) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
