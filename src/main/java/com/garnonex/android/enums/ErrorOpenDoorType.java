package com.garnonex.android.enums;

public enum ErrorOpenDoorType {
    IN("0"),
    OUT("1");

    private String string;


    ErrorOpenDoorType(String string) {
        this.string = string;
    }

    /**
     * Returns the code string "0" or "1", not the constant name.
     */
    public String toString() {
        return string;
    }

}
