/*
 * Makes sure the session holds long-stay parkings and reports back through the listener given to
 * the constructor, which does all the work. With a null or empty session list it fetches parkings
 * and services through LongStayWrapper, keeps only the active ones and forwards the response;
 * otherwise it answers true at once without a request. A failed fetch is forwarded as is, leaving
 * the session list unchanged.
 */
package com.garnonex.android.helper;

import android.content.Context;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.long_stay.ParkingLongStayResponse;

import com.garnonex.android.application.AparcaAndGoApplication;

import java.util.ArrayList;
import java.util.List;

public class ParkingsLongStayHelper {

    public ParkingsLongStayHelper(final Context mContext, final ApiListener<Boolean> listener) {
        List<ParkingLongStayResponse> parkingsLongStay = AparcaAndGoApplication.getSession().getParkingsLongStay();
        if (parkingsLongStay == null || parkingsLongStay.isEmpty()) {
            new LongStayWrapper(mContext).getParkingsAndServices(new ApiListener<Boolean>() {

                @Override
                public void onResponse(Boolean response) {
                    onlySaveParkingActives();
                    listener.onResponse(response);
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    listener.onFailed(exceptionMessage, reason);
                }
            });
        } else {
            listener.onResponse(true);
        }
    }

    /**
     * Reads the list the wrapper has just stored in the session and replaces it with a new list of
     * active entries, so inactive ones are dropped for the rest of the session.
     */
    private void onlySaveParkingActives() {
        List<ParkingLongStayResponse> parkingsLongStay = new ArrayList<>();

        Session session = AparcaAndGoApplication.getSession();
        for (ParkingLongStayResponse longStay : session.getParkingsLongStay()) {
            if (longStay.isActive()) {
                parkingsLongStay.add(longStay);
            }
        }

        session.setParkingsLongStay(parkingsLongStay);
    }
}
