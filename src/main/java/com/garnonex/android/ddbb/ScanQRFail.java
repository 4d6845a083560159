/*
 * Defines an ORMLite row that stores a reservation id, an end-user id, a timestamp and two enum
 * values, all kept as strings. The full constructor turns its typed arguments into those strings,
 * and getReason turns the stored reason back into an enum.
 */
package com.garnonex.android.ddbb;

import api.wrappers.enums.OpenDoorErrorType;

import com.garnonex.android.enums.ErrorOpenDoorType;
import com.garnonex.android.utils.Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class ScanQRFail {

	/**
	 * The id is generated by the database, and transient keeps it out of Java serialization.
	 */
	@DatabaseField(generatedId = true)
	private transient int id;

	@DatabaseField
	private String reservationId;
	@DatabaseField
	private String enduserId;
	@DatabaseField
	private String time;
	@DatabaseField
	private String action;
	@DatabaseField
	private String reason;

	public ScanQRFail() {
		//Needed by ormlite
	}

	public ScanQRFail(String reservation_id, String enduser_id, Date time, ErrorOpenDoorType action, OpenDoorErrorType reason) {
		this.reservationId = reservation_id;
		this.enduserId = enduser_id;
		// Stored as a 14-digit yyyyMMddHHmmss string, ordered from year down to second, so string
		// order matches time order.
		this.time = Utils.getStringFromDate(time, "yyyyMMddHHmmss");
		// action and reason must be non-null, because toString is called on both.
		this.action = action.toString();
		this.reason = reason.toString();
	}

	public String getReservationId() {
		return reservationId;
	}

	public String getEnduserId() {
		return enduserId;
	}

	public String getTime() {
		return time;
	}

	public String getAction() {
		return action;
	}

	public OpenDoorErrorType getReason() {
		// Only reason is turned back into an enum, through fromValue on the stored toString text;
		// getAction returns the raw string.
		return OpenDoorErrorType.fromValue(reason);
	}

	@Override
	public String toString() {
		return "ScanQRFail{" +
				"id=" + id +
				", reservationId='" + reservationId + '\'' +
				", enduserId='" + enduserId + '\'' +
				", time='" + time + '\'' +
				", action='" + action + '\'' +
				", reason='" + reason + '\'' +
				'}';
	}
}
