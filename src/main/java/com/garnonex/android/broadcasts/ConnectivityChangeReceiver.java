/*
 * Resends failed barrier scans stored in the local database once the network is back. Each
 * connectivity broadcast that reports a connection reads all saved failures and posts each one
 * through the log wrapper. The static busy flag is set before the calls go out and is cleared when
 * the count of answers reaches the count of calls.
 */
package com.garnonex.android.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import api.wrappers.ApiListener;
import api.wrappers.logversion.LogWrapper;

import com.garnonex.android.ddbb.DatabaseHelper;
import com.garnonex.android.ddbb.ScanQRFail;

import java.sql.SQLException;
import java.util.List;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	/**
	 * Static, so the flag is shared by every receiver instance and blocks overlapping resends. It
	 * is cleared once every call has reported back, by onResponse or onFailed.
	 */
	static boolean imbusy	 = false;
	private int calls;
	private int responses;
	@Override
	public void onReceive(final Context context, Intent intent) {

		if(imbusy) {
			return;
		}

		// Broadcasts without extras are ignored, since the no-connectivity flag is read from those
		// extras.
		if (intent == null || intent.getExtras() == null){
			return;
		}
		boolean noConnectivity = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

		if(noConnectivity) {
			return;
		}

		List<ScanQRFail> scanQRFailList = null;
		try {
			scanQRFailList = DatabaseHelper.getHelper().getScansQRFailsDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 //there are fails?
        if(scanQRFailList != null && !scanQRFailList.isEmpty()){
            // With three saved failures, calls becomes 3, and the flag clears on the third
            // callback, whether that callback was a response or a failure.
            imbusy = true;
            responses = 0;
            calls = scanQRFailList.size();
			LogWrapper wrapper = new LogWrapper(context);
            for(ScanQRFail item: scanQRFailList){
				wrapper.logBarrierActions(item, new ApiListener<Boolean>() {
					@Override
					public void onResponse(Boolean response) {
						responses++;
						if(responses == calls){
							imbusy = false;
						}
					}

					@Override
					public void onFailed(String errorMessage, Throwable throwable) {
						responses++;
						if(responses == calls){
							imbusy = false;
						}
					}
				});
            }
        }
	}

}
