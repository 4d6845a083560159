/*
 * Sets up crash reporting and the database context at start-up. It then holds lazily created
 * shared objects for the whole process: the session, the long-stay reservation being built, the
 * analytics tracker, the parkings helper, and a timing helper bound to the main thread. The static
 * context field is set in onCreate, and the static getters cast it back to this class, so they
 * only work after onCreate has run. It also picks the current long-stay reservation from the local
 * database, guided by the favourite saved in preferences.
 */
package com.garnonex.android.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import api.singletons.NewReserveLongStaySingleton;
import api.singletons.Session;
import api.wrappers.long_stay.ReservationsResponse;

import com.garnonex.android.R;
import com.garnonex.android.configuration.AppPreferences;
import com.garnonex.android.configuration.FavoriteReservationPreferences;
import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.debug.Debugger;
import com.garnonex.android.enums.FavoriteReservationType;
import com.garnonex.android.helper.ParkingsHelper;
import com.garnonex.android.helper.Timing.TimingHelper;
import com.garnonex.android.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class AparcaAndGoApplication extends Application {

	private boolean isDebug = false;
	/**
	 * Holds the application context, which is this same object, so getApplication can cast it
	 * back.
	 */
	private static Context context;
	Tracker mTracker;
    private NewReserveLongStaySingleton newReserveLongStaySingleton;
	private Session session;
	private ParkingsHelper parkingsHelper;
    private TimingHelper timingHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		
		AppPreferences sharedPreferences = new AppPreferences(this);
		String idEnduser = sharedPreferences.getUser().getId_enduser();
        // Crash reporting starts only outside debug mode. The check runs before setDebug below, so
        // it sees the debugger's earlier state.
        if(!Debugger.isDebug()) {
            Fabric.with(this, new Crashlytics());
            if (!TextUtils.isEmpty(idEnduser)) {
                Crashlytics.setUserIdentifier(idEnduser);
            }
        }

		Debugger.setDebug(isDebug);

		context = getApplicationContext();
		// The database helper reads this static context, so it has to be set before any database
		// access.
		DatabaseHelper.context = getApplicationContext();

        // The handler is bound to the main looper, so work the timing helper posts runs on the UI
        // thread.
        timingHelper = new TimingHelper(new Handler(getMainLooper()));
	}

	
	/**
	 * Created on first use and then kept in this field, so every caller of getSession shares one
	 * session.
	 */
	private Session getSessionSingleton() {
		if (session == null)
			session  = new Session();
		return session;
	}

    private NewReserveLongStaySingleton getNewReserveLongStaySingleton() {
        if (newReserveLongStaySingleton == null)
            newReserveLongStaySingleton = new NewReserveLongStaySingleton();
        return newReserveLongStaySingleton;
    }

	public static Session getSession() {
		return getApplication().getSessionSingleton();
	}

    public static NewReserveLongStaySingleton getReserveLongStay() {
        return getApplication().getNewReserveLongStaySingleton();
    }

	/**
	 * Synchronized so that concurrent first calls build only one tracker. The tracker is built
	 * from the analytics XML configuration with advertising-id collection switched on.
	 */
	synchronized public Tracker getTracker() {
	    if (mTracker == null) {
	        mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
	        mTracker.enableAdvertisingIdCollection(true);
	    }
	    return mTracker;
	}
	
	/**
	 * Each call sets the screen name on the shared tracker and sends a screen-view hit at once.
	 */
	public void setTrackerScreenName(String screenName) {
		Tracker tracker = getTracker();
		tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public static AparcaAndGoApplication getApplication() {
		return (AparcaAndGoApplication) context;
	}

	public ParkingsHelper getParkingsHelper() {
		if(parkingsHelper == null) {
			// this.context is the static field, so the helper gets the application context set in
			// onCreate.
			parkingsHelper = new ParkingsHelper(this.context);
		}
		return parkingsHelper;
	}

    /**
     * returns the current item on the long_stay table.
     * Priorities:
     * 1: the favorite long stay reservation stored in preferences, if there is one
     * 2: otherwise, the first reservation with the car inside
     * 3: otherwise, the first reservation starting within the next three hours
     * @return the current reservation, or null if there is none or the user is logged out
     */
    public ReservationsResponse getCurrentLongStayReservation() {
        // Logged-out users get null before the database is touched.
        if (Utils.isLogout(this.context)){
            return null;
        }

        RuntimeExceptionDao<ReservationsResponse, String> longReservationsDao = null;
        try {
            longReservationsDao = DatabaseHelper.getHelper().getLongReservationsDao();
            AppPreferences pref = new AppPreferences(context);

            //look in preferences to decide wheather get the favorite one or just serch to match one
            FavoriteReservationPreferences favoriteReservation  = pref.getFavoriteReservationPref();
            ReservationsResponse currentLongReserve = null;
            if(favoriteReservation != null && favoriteReservation.getType() == FavoriteReservationType.LONG_STAY){
                // The favourite's id is kept as text, which matches the String key of the
                // long-stay table.
                currentLongReserve = longReservationsDao.queryForId(favoriteReservation.getReservationId());
                if(currentLongReserve != null) {
                    return currentLongReserve;
                }

            }else {
                // Rows with car_in equal to 1 come first; when there are several, the first one
                // returned is used.
                List<ReservationsResponse> tickets = longReservationsDao.queryForEq("car_in", 1);
                if (tickets.size() == 0) {
                    Date now = new Date();
                    // The window runs from now to now plus 3 * 3,600,000 ms = 10,800,000 ms, three
                    // hours ahead, matched on in_date_long. queryForFirst returns null when no row
                    // falls in it.
                    Where<ReservationsResponse, String> where = longReservationsDao.queryBuilder().where();
                    try {
                        where.between("in_date_long", now.getTime(), now.getTime() + (3600000 * 3));
                        currentLongReserve = longReservationsDao.queryForFirst(where.prepare());
                        return currentLongReserve;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    return tickets.get(0);
                }
            }
        } catch (SQLException e) {
            // A failure getting the DAO or running a query is treated as having no current
            // reservation.
            return null;
        }
        return null;

    }

    public TimingHelper getTimingHelper() {
        return timingHelper;
    }
}
