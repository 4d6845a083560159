/*
 * Door direction for failed-open records, whose toString yields "0" for IN and "1" for OUT.
 */
package com.garnonex.android.enums;

public enum ErrorOpenDoorType {
    IN("0"),
    OUT("1");

    private String code;


    ErrorOpenDoorType(String code) {
        this.code = code;
    }

    public String toString() {
        return code;
    }

}
