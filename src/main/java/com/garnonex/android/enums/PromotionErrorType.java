/*
 * Promotion errors, each with a code string and the string resource of the message to show for it.
 */
package com.garnonex.android.enums;

import com.garnonex.android.R;

public enum PromotionErrorType {
    UNKNOWN("unknown", R.string.default_error),
    NO_PROMOTION("NOPROMOTION", R.string.promotion_error);

    private String code;
    private int stringRes;

    PromotionErrorType(String code, int stringRes) {
        this.code = code;
        this.stringRes = stringRes;
    }

    public String getCode() {
        return code;
    }

    public int getStringRes() {
        return stringRes;
    }

    /**
     * Compares case-sensitively with each code; a null or unmatched code gives UNKNOWN, whose
     * message is the default error string.
     */
    public static PromotionErrorType fromValue(String typeCode) {
        for (PromotionErrorType type : PromotionErrorType.values()) {
            if (type.getCode().equals(typeCode)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
