/*
 * Stores the favourite reservation's type as its enum number and its id as text, converting on
 * each get and set, for JSON storage in preferences.
 */
package com.garnonex.android.configuration;

import com.garnonex.android.enums.FavoriteReservationType;

public class FavoriteReservationPreferences {
    private int type;
    private String reservationId;

    public FavoriteReservationType getType() {
        return FavoriteReservationType.fromValue(this.type);
    }
    /**
     * Needs a non-null type, since it reads the type's number; returns this so calls can be
     * chained.
     */
    public FavoriteReservationPreferences setType(FavoriteReservationType type) {
        this.type = type.getNumber();
        return this;
    }

    public String getReservationId() {
        return reservationId;
    }
    public FavoriteReservationPreferences setReservationId(int reservationId) {
        this.reservationId = String.valueOf(reservationId);
        return this;
    }
}
