/*
 * Polls every 30 seconds, as the IN helper does, by sending the stored reservation to
 * ReservasWrapper.updateReservation. After each response, a null result from getReserve means the
 * reservation is gone. In that case the alert dialog is dismissed, polling stops and the
 * listener's onManualExit runs. Failed calls are ignored and polling continues until stop is
 * called.
 */
package com.garnonex.android.helper.pooling;

import android.content.Context;
import android.os.Handler;

import api.wrappers.ApiListener;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.utils.Utils;

public class ErrorOpenDoorOutHelper implements ApiListener<Boolean> {

    public interface ErrorOpenDoorOutListener {
        void onManualExit();
    }

    private ReservasWrapper wrapper;
    private ErrorOpenDoorOutListener listener;
    private ReserveResponse reservation;
    private AppPreferences preferences;
    private Handler h;
    private Runnable runnableTime;

    public ErrorOpenDoorOutHelper(Context context, ErrorOpenDoorOutListener listener) {
        this.listener = listener;
        this.wrapper = new ReservasWrapper(context);
        this.preferences = new AppPreferences(context);
        // Captured once, so every poll sends this same snapshot.
        this.reservation = preferences.getReserve();
        this.h = new Handler();
        //Runnable para actualizar cada 30 segundos
        this.runnableTime = new Runnable() {
            @Override
            public void run() {
                wrapper.updateReservation(reservation, ErrorOpenDoorOutHelper.this);
                // The next poll is posted before any response arrives.
                h.postDelayed(runnableTime, 30000L);
            }
        };
        h.postDelayed(runnableTime, 30000L);
    }

    public void stop() {
        h.removeCallbacks(runnableTime);
    }

    @Override
    public void onResponse(Boolean result) {
        ReserveResponse reserva = preferences.getReserve();
        // A present reserve keeps polling, while a null one ends it.
        if (reserva == null) {
            Utils.dismissAlertDialog();
            stop();
            listener.onManualExit();
        }
    }

    @Override
    public void onFailed(String exceptionMessage, Throwable reason) {

    }

}
