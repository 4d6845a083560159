/*
 * Polls the reservation every 30 seconds after construction by passing the reservation stored in
 * AppPreferences to ReservasWrapper.updateReservation, with this object as listener. Each response
 * calls getReserve again. Once the returned reserve has type DENTRO_PARKING, the alert dialog is
 * dismissed, polling stops and the listener's onManualExit runs. The no-argument Handler binds to
 * the Looper of the constructing thread, so construct this on a thread that has one.
 */
package com.garnonex.android.helper.pooling;

import android.content.Context;
import android.os.Handler;

import api.wrappers.ApiListener;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;

import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.utils.Utils;

public class ErrorOpenDoorInHelper implements ApiListener<Boolean> {

    public interface ErrorOpenDoorInListener {
        void onManualExit();
    }

    private ReservasWrapper wrapper;
    private ErrorOpenDoorInListener listener;
    private ReserveResponse reservation;
    private AppPreferences preferences;
    private Handler h;
    private Runnable runnableTime;

    public ErrorOpenDoorInHelper(Context context, ErrorOpenDoorInListener listener) {
        this.listener = listener;
        this.wrapper = new ReservasWrapper(context);
        this.preferences = new AppPreferences(context);
        // Read once here, so every poll sends this same object.
        this.reservation = preferences.getReserve();
        this.h = new Handler();
        //Runnable para actualizar cada 30 segundos
        this.runnableTime = new Runnable() {
            @Override
            public void run() {
                wrapper.updateReservation(reservation, ErrorOpenDoorInHelper.this);
                // Reschedules whatever the outcome, so only stop ends the loop. onFailed does
                // nothing.
                h.postDelayed(runnableTime, 30000L);
            }
        };
        h.postDelayed(runnableTime, 30000L);
    }

    public void stop() {
        h.removeCallbacks(runnableTime);
    }

    @Override
    public void onResponse(Boolean response) {
        ReserveResponse reserva = preferences.getReserve();
        if (reserva != null && reserva.getType() == ReservaStatusType.DENTRO_PARKING) {
            Utils.dismissAlertDialog();
            stop();
            listener.onManualExit();
        }
    }

    @Override
    public void onFailed(String exceptionMessage, Throwable reason) {

    }
}
