/*
 * Keeps app-wide state in plain fields with getters and setters, so any code holding this object
 * sees what another part last stored. The parking lists start empty rather than null. Promotions,
 * the version type and the reservation payment start null until they are set. removeReserve clears
 * only the payment pair and leaves parkings and position as they are.
 */
package api.singletons;

import api.wrappers.logversion.LogVersionType;
import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.parking.ParkingsResponse;
import api.wrappers.user.PromotionsResponse;

import com.garnonex.android.enums.PaymentType;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the running app: loaded parkings, position, version check, promotions and the
 * payment chosen for the current reservation.
 */
public class Session {

	/**
	 * Starts as an empty list, so callers can iterate before the first load. setParkings stores
	 * the given list reference in place of this one.
	 */
	private List<ParkingsResponse> parkings = new ArrayList<ParkingsResponse>();
	private List<ParkingLongStayResponse> parkingsLongStay = new ArrayList<ParkingLongStayResponse>();
	/**
	 * Both coordinates are 0.0 until a position is set.
	 */
	private double myLat;
	private double myLng;
	private LogVersionType versionType;
	/** Long-stay parkings are shown on the map together with the urban ones. */
	private boolean parkingsViajeros = true;
	/**
	 * Null, not empty, until setPromotions is called.
	 */
	private List<PromotionsResponse> promotions;
	private PaymentType reservationPaymentType;
	private String reservationIdCard;

	public List<ParkingsResponse> getParkings() {
		return parkings;
	}

	public void setParkings(List<ParkingsResponse> parkings) {
		this.parkings = parkings;
	}

	public List<ParkingLongStayResponse> getParkingsLongStay() {
		return parkingsLongStay;
	}

	public void setParkingsLongStay(List<ParkingLongStayResponse> parkingsLongStay) {
		this.parkingsLongStay = parkingsLongStay;
	}

	public double getMyLat() {
		return myLat;
	}

	public void setMyLat(double myLat) {
		this.myLat = myLat;
	}

	public double getMyLng() {
		return myLng;
	}

	public void setMyLng(double myLng) {
		this.myLng = myLng;
	}

	public LogVersionType getVersionType() {
		return versionType;
	}

	public void setVersionType(LogVersionType versionType) {
		this.versionType = versionType;
	}

	/**
	 * False while no version check has set versionType, since null never equals BETA.
	 */
	public boolean isBeta() {
		return versionType == LogVersionType.BETA;
	}

	/**
	 * The field has no setter and is only assigned where it is declared, so this always returns
	 * true.
	 */
	public boolean isParkingsViajeros() {
		return parkingsViajeros;
	}

	public List<PromotionsResponse> getPromotions() {
		return promotions;
	}

	public void setPromotions(List<PromotionsResponse> promotions) {
		this.promotions = promotions;
	}

	public PaymentType getReservationPaymentType() {
		return reservationPaymentType;
	}

	public void setReservationPaymentType(PaymentType reservationPaymentType) {
		this.reservationPaymentType = reservationPaymentType;
	}

	public String getReservationIdCard() {
		return reservationIdCard;
	}

	public void setReservationIdCard(String reservationIdCard) {
		this.reservationIdCard = reservationIdCard;
	}

	/**
	 * Forgets the payment chosen for the reservation that has ended.
	 */
	public void removeReserve() {
		reservationPaymentType = null;
		reservationIdCard = null;
	}
}
