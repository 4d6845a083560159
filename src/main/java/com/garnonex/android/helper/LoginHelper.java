/*
 * Runs the startup chain after a login: it checks the network, authenticates through UserWrapper,
 * then, when the session holds no parkings, gets the device position, resolves the version status,
 * loads and sorts parkings, fetches the reservation and long-stay reservations, and finally maps
 * the version status to a LoginResponseType for the caller. Each step calls the next from its
 * callback, and most steps continue on failure too. State passes between steps through the fields
 * apiListener, mLoadingListener and isDemo, and through the shared Session and AppPreferences.
 * Because login and onLoginResponseOk overwrite those fields, overlapping chains on one instance
 * report to the most recent listener.
 */
package com.garnonex.android.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import api.singletons.Session;
import api.wrappers.ApiListener;
import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.logversion.LogVersionType;
import api.wrappers.logversion.LogWrapper;
import api.wrappers.long_stay.LongStayWrapper;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.reserva.ReservasWrapper;
import api.wrappers.reserva.ReserveResponse;
import api.wrappers.user.UserWrapper;

import com.garnonex.android.R;
import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.push.notifications.PushNotificationsHelper;
import com.garnonex.android.utils.Constants;
import com.garnonex.android.utils.MyLocation;
import com.garnonex.android.utils.Utils;

import java.util.List;

public class LoginHelper {

    private Context context;
    /**
     * Final receiver of the chain's outcome; set by login and again by onLoginResponseOk, which
     * can also be called directly without login.
     */
    private ApiListener<LoginResponseType> apiListener;
    /**
     * Optional; each progress-message update checks it for null first.
     */
    private LoginLoadingListener mLoadingListener;
    private Session session;
    private AppPreferences preferences;
    /**
     * Set only by onLoginResponseOk; when true, reservation checks are skipped and the chain goes
     * straight to onResponseOK.
     */
    private boolean isDemo;

    public interface LoginLoadingListener {
        public void onUpdateLoadingMessage(String msg);
    }

    public LoginHelper(Context context) {
        this.context = context;
        this.session = AparcaAndGoApplication.getSession();
        this.preferences = new AppPreferences(context);
    }

    /**
     * Counts a network that is still connecting as available, so login is tried before the link is
     * fully up.
     */
    private boolean isConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void login(String user, String pass, final LoginLoadingListener loadingListener, final ApiListener<LoginResponseType> listener) {
        apiListener = listener;
        mLoadingListener = loadingListener;

        // Without a network the caller gets ERROR and a toast, and no request is sent.
        if (!isConnection()) {
            listener.onResponse(LoginResponseType.ERROR);
            Toast.makeText(context, R.string.error_connection, Toast.LENGTH_SHORT).show();
        } else {
            new UserWrapper(context).login(user, pass, new ApiListener<LoginResponseType>() {
                @Override
                public void onResponse(LoginResponseType response) {
                    // Only an OK login continues the chain, always with isDemo false; other
                    // results, such as rejected credentials, go back to the caller unchanged.
                    if (response.equals(LoginResponseType.OK)) {
                        Utils.sendEvent(context, Constants.APPSFLYER_EVENT_LOGIN);
                        onLoginResponseOk(false, mLoadingListener, apiListener);
                    } else {
                        apiListener.onResponse(response);
                    }
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    apiListener.onFailed(exceptionMessage, reason);
                }
            });
        }
    }

    /**
     * If the session already holds parkings, position, version and parking loading are skipped: a
     * real login goes to getReserva, a demo straight to onResponseOK, using whatever version type
     * the session already holds.
     */
    public void onLoginResponseOk(boolean isDemo, final LoginLoadingListener loadingListener, final ApiListener<LoginResponseType> apiListener) {
        this.apiListener = apiListener;
        this.isDemo = isDemo;
        mLoadingListener = loadingListener;

        if (session.getParkings() == null || session.getParkings().isEmpty()) {
            getMyPosition();
        } else {
            if (!isDemo) {
                getReserva();
            } else {
                onResponseOK();
            }
        }
    }

    /**
     * Stores the position in the session and continues with getVersion; if getLocation returns
     * false, the no-GPS alert is shown instead and the chain does not go on.
     */
    public void getMyPosition() {
        if (mLoadingListener != null)
            mLoadingListener.onUpdateLoadingMessage(context.getString(R.string.loading_gps));

        MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // A null location is replaced by fixed fallback coordinates so the chain still
                // continues and parkings can be loaded.
                if(location == null) {
                    location = new Location("");
                    location.setLatitude(41.385059);
                    location.setLongitude(2.173396);
                }
                session.setMyLat(location.getLatitude());
                session.setMyLng(location.getLongitude());

                getVersion();
            }
        };

        MyLocation myLocation = new MyLocation();
        if (!myLocation.getLocation(context, locationResult)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The caller receives NO_GPS only when the alert's button is clicked.
     */
    private void buildAlertMessageNoGps() {
        Utils.showAlertDialog(context, R.string.gps_msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                apiListener.onResponse(LoginResponseType.NO_GPS);
            }
        });
    }

    /**
     * A version type kept in preferences is used as is; otherwise it is requested, and a failed
     * request records ERROR, which onResponseOK treats like OK, so login still succeeds.
     */
    private void getVersion() {
        if (mLoadingListener != null)
            mLoadingListener.onUpdateLoadingMessage(context.getString(R.string.loading));

        LogVersionType logVersionType = preferences.getLogVersionType();
        if (logVersionType == null) {
            new LogWrapper(context).logVersion(new ApiListener<LogVersionType>() {
                @Override
                public void onResponse(LogVersionType response) {
                    session.setVersionType(response);
                    getParkings();
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    session.setVersionType(LogVersionType.ERROR);
                    getParkings();
                }
            });
        } else {
            session.setVersionType(logVersionType);
            getParkings();
        }
    }

    /**
     * Success and failure both go on to checkReserve; on failure ParkingsHelper leaves an empty
     * parking list in the session.
     */
    private void getParkings() {
        if (mLoadingListener != null)
            mLoadingListener.onUpdateLoadingMessage(context.getString(R.string.loading_parkings));

        AparcaAndGoApplication.getApplication().getParkingsHelper().getParkings(new ApiListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
                checkReserve();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                checkReserve();
            }
        });
    }

    private void checkReserve() {
        // si la respuesta del login es una demo tampoco comprobamos las reservas activas del usuario
        if (!isDemo) {
            getReserva();
        } else {
            onResponseOK();
        }
    }

    private void getReserva() {
        if (mLoadingListener != null)
            mLoadingListener.onUpdateLoadingMessage(context.getString(R.string.loading_reservation));

        // A stored reservation already inside the parking skips the network fetch: a ReserveHelper
        // re-fetches it after a delay and posts an alarm event, while the chain continues at once.
        ReserveResponse reserva = preferences.getReserve();
        if (reserva != null && reserva.getType() != null
                && reserva.getType().equals(ReservaStatusType.DENTRO_PARKING)) {
            new ReserveHelper(context);
            onReservaResponse();
        } else {
            // The fetch result is ignored; onReservaResponse reads whatever reservation
            // preferences hold afterwards, on success or failure.
            new ReservasWrapper(context).getReservation(new ApiListener<Boolean>() {
                @Override
                public void onResponse(Boolean response) {
                    onReservaResponse();
                }

                @Override
                public void onFailed(String exceptionMessage, Throwable reason) {
                    onReservaResponse();
                }
            });
        }
    }

    private void onReservaResponse() {
        ReserveResponse reserva = preferences.getReserve();
        // The reservation's parking is appended after sorting, so it sits at the end, only when no
        // parking with its id is listed (getParking then gives the listed one).
        if (reserva != null && reserva.isCurrentReservation()) {
            // The session list is changed in place and then set back on the session.
            List<ParkingsResponse> parkings = session.getParkings();
            if (!parkings.contains(reserva.getParking()))
                parkings.add(reserva.getParking());
            session.setParkings(parkings);
        }
        checkLongStayReservations();
    }

    /**
     * Its outcome does not change the login result; the chain only waits for it to finish before
     * onResponseOK.
     */
    private void checkLongStayReservations() {
        new LongStayWrapper(context).getReservations(new ApiListener<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                onResponseOK();
            }

            @Override
            public void onFailed(String exceptionMessage, Throwable reason) {
                onResponseOK();
            }
        });
    }

    private void onResponseOK() {
        if (mLoadingListener != null)
            mLoadingListener.onUpdateLoadingMessage(context.getString(R.string.loading));

        // A missing version type counts as OK, for instance when onLoginResponseOk skipped
        // getVersion and nothing set one earlier.
        LogVersionType response = session.getVersionType();
        if (response == null) {
            response = LogVersionType.OK;
        }
        switch (response) {
            case ERROR:
            case BETA:
            // ERROR and BETA report a plain OK login; push notifications are initialised only in
            // these cases, and only when the user is not logged out.
            case OK:
                apiListener.onResponse(LoginResponseType.OK);

                if (!Utils.isLogout(context))
                    new PushNotificationsHelper(context).init();
                break;
            // UPDATE and FORCE_UPDATE are reported instead of OK, and push notifications are not
            // initialised.
            case UPDATE:
                apiListener.onResponse(LoginResponseType.UPDATE);
                break;
            case FORCE_UPDATE:
                apiListener.onResponse(LoginResponseType.FORCE_UPDATE);
                break;
        }
    }
}
