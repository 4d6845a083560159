/*
 * Reservation kinds with integer codes 0 and 1; fromValue maps a code back to its constant.
 */
package com.garnonex.android.enums;

public enum FavoriteReservationType {
    PUBLIC(0),
    LONG_STAY(1);

    private final int numVal;

    public int getNumber() {
        return numVal;
    }

    FavoriteReservationType(int numVal) {
        this.numVal = numVal;
    }

    public static FavoriteReservationType fromValue(int typeCode) {
        for (FavoriteReservationType type : FavoriteReservationType.values()) {
            if (type.getNumber() == typeCode) {
                return type;
            }
        }
        // An unmatched code yields null rather than a default or an exception, so callers must
        // check before dereferencing.
        return null;
    }
}
