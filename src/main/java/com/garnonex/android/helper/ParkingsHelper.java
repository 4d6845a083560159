/*
 * Loads the parking list into the shared Session through ParkingWrapper, sorts it by distance and,
 * when the session asks for long-stay parkings, appends the typed, non-PUERTO long-stay parkings
 * before signalling the stored listener. getParkings ends with a true response even after a failed
 * request, while updateParkings fetches at most once per minute and reports failures. Both keep
 * the listener in one field, so the most recent call's listener receives every later completion.
 */
package com.garnonex.android.helper;

import android.content.Context;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.ParkingLongStayType;
import api.wrappers.parking.ParkingWrapper;
import api.wrappers.parking.ParkingsResponse;

import com.garnonex.android.application.AparcaAndGoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ParkingsHelper {

    private Context context;
    private Session session;
    /**
     * Set only after a successful fetch; while null, updateParkings always fetches.
     */
    private Date lastUpdate;
    private ApiListener<Boolean> apiListener;

    public ParkingsHelper(Context context) {
        this.context = context;
        this.session = AparcaAndGoApplication.getSession();
    }

    public void getParkings(final ApiListener<Boolean> listener) {
        apiListener = listener;
        new ParkingWrapper(context).getParkings(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                lastUpdate = new Date();
                orderParkings();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // A failed fetch leaves an empty list, so sorting and the caller's success path
                // still run.
                session.setParkings(new ArrayList<ParkingsResponse>());
                orderParkings();
            }
        });
    }

    /**
     * Se hace una comprobación a parte para solo volver a actualizar los parkings en caso de que hayan pasado
     * más de 1 minuto desde la última actualización
     */
    public void updateParkings(final ApiListener<Boolean> listener) {
        apiListener = listener;
        if (lastUpdate != null) {
            Date currentDate = new Date();
            // Whole minutes since the last success, truncated: 59 999 ms gives 0 and refuses, 60
            // 000 ms gives 1 and fetches.
            int minutes = (int) (((currentDate.getTime() - lastUpdate.getTime())/1000)/60);
            if(minutes < 1){
                // A refused refresh is reported through onFailed with an empty message and a null
                // reason.
                if(apiListener != null) apiListener.onFailed("", null);
                return;
            }
        }

        new ParkingWrapper(context).getParkings(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                lastUpdate = new Date();
                orderParkings();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // Unlike getParkings, a failed refresh keeps the old list and neither sorts nor
                // loads long-stay parkings.
                if(apiListener != null) apiListener.onFailed(exceptionMessage, reason);
            }
        });
    }

    private void orderParkings() {
        //Ordene la lista de menos a mas distancia
        List<ParkingsResponse> listaParkings = session.getParkings();
        // Sorts in place by ascending getDistance; Float.compare gives a total order, placing NaN
        // distances after all others.
        Collections.sort(listaParkings, new Comparator<ParkingsResponse>() {
            @Override
            public int compare(ParkingsResponse lhs, ParkingsResponse rhs) {
                return Float.compare(lhs.getDistance(), rhs.getDistance());
            }
        });

        // Long-stay parkings are appended after sorting, so they sit unsorted at the end.
        if (AparcaAndGoApplication.getSession().isParkingsViajeros()) {
            getLongStayParkings();
        } else {
            if (apiListener != null) apiListener.onResponse(true);
        }
    }

    private void getLongStayParkings() {
        new ParkingsLongStayHelper(context, new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                addLongStayParkingsToList();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                // A failed long-stay load counts as none, so the caller still gets a true
                // response.
                session.setParkingsLongStay(new ArrayList<ParkingLongStayResponse>());
                addLongStayParkingsToList();
            }
        });
    }

    private void addLongStayParkingsToList() {
        List<ParkingLongStayResponse> longStays = session.getParkingsLongStay();
        for (ParkingLongStayResponse longStay : longStays) {
            // Entries with no type or of type PUERTO are not added to the parking list.
            if (longStay.getType() != null && longStay.getType() != ParkingLongStayType.PUERTO)
                session.getParkings().add(longStay.toParking());
        }

        if (apiListener != null) apiListener.onResponse(true);
    }
}
