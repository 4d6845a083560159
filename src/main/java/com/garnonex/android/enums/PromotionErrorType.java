package com.garnonex.android.enums;

import com.garnonex.android.R;

public enum PromotionErrorType {
    UNKNOWN("unknown", R.string.default_error),
    NO_PROMOTION("NOPROMOTION", R.string.promotion_error);

    private String gender;
    private int stringRes;

    PromotionErrorType(String gender, int stringRes) {
        this.gender = gender;
        this.stringRes = stringRes;
    }

    public String getGender() {
        return gender;
    }

    public int getStringRes() {
        return stringRes;
    }

    /**
     * The match is case-sensitive. A null, a lowercase "nopromotion" or any other value falls back
     * to UNKNOWN with the default error message.
     */
    public static PromotionErrorType fromValue(String typeCode) {
        for (PromotionErrorType gender : PromotionErrorType.values()) {
            if (gender.getGender().equals(typeCode)) {
                return gender;
            }
        }
        return UNKNOWN;
    }
}
