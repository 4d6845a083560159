/*
 * Payment methods with string codes "0" for card and "1" for points, read through getNumber.
 */
package com.garnonex.android.enums;

public enum PaymentType {
    CARD("0"),
    POINTS("1");

    private final String numVal;

    public String getNumber() {
        return numVal;
    }

    PaymentType(String numVal) {
        this.numVal = numVal;
    }
}
