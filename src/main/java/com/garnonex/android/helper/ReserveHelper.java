/*
 * Re-fetches the user's reservation once, ten seconds after construction, on the main thread, and
 * posts an AlarmInEvent on the bus when that fetch succeeds; failures are ignored. The instance is
 * its own listener, so constructing it is enough to start the whole sequence.
 */
package com.garnonex.android.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import api.wrappers.ApiListener;
import api.wrappers.reserva.ReservasWrapper;

import com.garnonex.android.otto.BusProvider;
import com.garnonex.android.otto.events.AlarmInEvent;

public class ReserveHelper implements ApiListener<Boolean> {

    public ReserveHelper(final Context context) {
        Handler h = new Handler(Looper.getMainLooper());
        Runnable runnableTime = new Runnable() {
            @Override
            public void run() {
                new ReservasWrapper(context).getReservation(ReserveHelper.this);
            }
        };
        h.postDelayed(runnableTime, 10000);
    }

    @Override
    public void onResponse(Boolean response) {
        BusProvider.getInstance().post(new AlarmInEvent());
    }

    @Override
    public void onFailed(String exceptionMessage, Throwable reason) {
    }
}
