/*
 * Keeps an SQLite cache through ORMLite with two tables, one for ScanQRFail rows and one for
 * ReservationsResponse rows. Callers get one shared instance from the static getHelper, which
 * OpenHelperManager creates on first use from the static context. onCreate builds both tables.
 * onUpgrade drops and then rebuilds them, so any version change discards the cached rows.
 * resetDatabase empties both tables but keeps them, and each DAO getter builds its DAO on the
 * first call and reuses it after that.
 */
package com.garnonex.android.ddbb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import api.wrappers.long_stay.ReservationsResponse;

import com.garnonex.android.debug.Debugger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME   = "GarnonexCache.db";
	/**
	 * Raising this value makes existing installs run onUpgrade, which throws away every cached row
	 * in both tables.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * Must be assigned before the first getHelper call, because it is read only while the shared
	 * helper is still null.
	 */
	public static Context context;
	private static DatabaseHelper databaseHelper;

	public static DatabaseHelper getHelper() {
		// The helper is created once and reused, so changing context afterwards has no effect on
		// it.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	private RuntimeExceptionDao<ScanQRFail, String> scansQRFailsDao = null;
	private RuntimeExceptionDao<ReservationsResponse, String> longReservationsDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		createDatabase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// drop old tables
		dropDataBase();

		// create new ones
		createDatabase();
	}

	public void resetDatabase(){
		removeAllDatabaseObjects();
	}

	private void removeAllDatabaseObjects() {
		try {
			Debugger.info("", "Clearing DDBB information");

			// Deletes the rows but keeps the table definitions; any SQLException is logged and
			// rethrown as a RuntimeException.
			TableUtils.clearTable(this.connectionSource, ScanQRFail.class);
			TableUtils.clearTable(this.connectionSource, ReservationsResponse.class);

			Debugger.info("", "DDBB cleared");
		} catch (SQLException e) {
			Debugger.error(DatabaseHelper.class.getName(), "Can't clear database", e);
			throw new RuntimeException(e);
		}
	}

	public void createDatabase() {
		try {
			Debugger.info(DatabaseHelper.class.getName(), "Creating BBDD");
			// Tables are created in this order; a failure is logged and rethrown as a
			// RuntimeException, so onCreate and onUpgrade fail instead of continuing.
			TableUtils.createTable(this.connectionSource, ScanQRFail.class);
			TableUtils.createTable(this.connectionSource, ReservationsResponse.class);
			Debugger.debug(DatabaseHelper.class.getName(), "BBDD created");

		} catch (SQLException e) {
			Debugger.error(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	public void dropDataBase() {

		try {
			Debugger.debug(DatabaseHelper.class.getName(), "Removing DDBB");
			// drops
			TableUtils.dropTable(this.connectionSource, ScanQRFail.class, true);
			// The true flag tells ORMLite to ignore drop errors, such as a missing table. Any
			// other exception is only logged, so onUpgrade still goes on to createDatabase.
			TableUtils.dropTable(this.connectionSource, ReservationsResponse.class, true);

			Debugger.debug(DatabaseHelper.class.getName(), "DDBB removed");

		} catch (Exception e) {
			Debugger.error(DatabaseHelper.class.getName(), "Can't drop databases", e);
		}
	}

	@Override
	public void close() {
		super.close();
	}

	public RuntimeExceptionDao<ScanQRFail, String> getScansQRFailsDao() throws SQLException {

		// The DAO is built on the first request and cached in this helper instance for all later
		// calls.
		if (scansQRFailsDao == null) {
			scansQRFailsDao = getRuntimeExceptionDao(ScanQRFail.class);
		}
		return scansQRFailsDao;
	}

	public RuntimeExceptionDao<ReservationsResponse, String> getLongReservationsDao() throws SQLException {

		if (longReservationsDao == null) {
			longReservationsDao = getRuntimeExceptionDao(ReservationsResponse.class);
		}
		return longReservationsDao;
	}
}
