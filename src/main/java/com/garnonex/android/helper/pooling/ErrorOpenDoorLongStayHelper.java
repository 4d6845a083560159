/*
 * Polls the long-stay reservations every 30 seconds through LongStayWrapper.getReservations. It
 * reschedules only while the activity is not finishing. After each non-null response it loads the
 * reservation with the given id from the local database. It then decides by errorOpenDoorType
 * whether the car has moved: IN needs carIn without carOut, and OUT needs both flags or no row at
 * all. When the check passes, the dialog is dismissed, polling stops and the listener receives the
 * type.
 */
package com.garnonex.android.helper.pooling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import api.wrappers.ApiListener;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ReservationsResponse;

import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.enums.ErrorOpenDoorType;
import com.garnonex.android.utils.Utils;

import java.sql.SQLException;

public class ErrorOpenDoorLongStayHelper implements ApiListener<Boolean> {
    public interface ErrorOpenDoorLongStayListener {
        void onManualExit(ErrorOpenDoorType errorOpenDoorType);
    }

    private Activity activity;
    private LongStayWrapper wrapper;
    private int reservationID;
    private ErrorOpenDoorType errorOpenDoorType;
    private ErrorOpenDoorLongStayListener listener;
    private Handler h;
    private Runnable runnableTime;

    public ErrorOpenDoorLongStayHelper(Context context, int reservationID, ErrorOpenDoorType errorOpenDoorType, ErrorOpenDoorLongStayListener listener) {
        this.reservationID = reservationID;
        this.errorOpenDoorType = errorOpenDoorType;
        this.listener = listener;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.wrapper = new LongStayWrapper(context);
        this.h = new Handler();
        //Runnable para actualizar cada 30 segundos
        this.runnableTime = new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing, the loop is not rescheduled and ends by itself.
                if (!activity.isFinishing()) {
                    wrapper.getReservations(ErrorOpenDoorLongStayHelper.this);
                    h.postDelayed(runnableTime, 30000L);
                }
            }
        };
        h.postDelayed(runnableTime, 30000L);
    }

    public void stop() {
        h.removeCallbacks(runnableTime);
    }

    @Override
    public void onResponse(Boolean result) {
        // Only nullness is checked, so a false result still leads to the database lookup.
        if (result != null) {
            ReservationsResponse reservation = null;
            try {
                // The id is queried as a String key. On SQLException the trace is printed and
                // reservation stays null.
                reservation = DatabaseHelper.getHelper().getLongReservationsDao().queryForId(String.valueOf(reservationID));
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Any enum value other than IN or OUT leaves polling running.
            switch (errorOpenDoorType) {
                case IN:
                    if (reservation != null) {
                        if (reservation.isCarIn() && !reservation.isCarOut()) {
                            onResponse();
                        }
                    }
                    break;
                case OUT:
                    if (reservation != null) {
                        if (reservation.isCarIn() && reservation.isCarOut()) {
                            onResponse();
                        }
                    } else {
                        // For OUT, a missing row, including one left null by a query exception,
                        // counts as an exit.
                        onResponse();
                    }
                    break;
            }
        }
    }

    /**
     * Shared exit path: dismiss the dialog and stop polling before notifying the listener.
     */
    private void onResponse() {
        Utils.dismissAlertDialog();
        stop();
        listener.onManualExit(errorOpenDoorType);
    }

    @Override
    public void onFailed(String exceptionMessage, Throwable reason) {

    }
}
