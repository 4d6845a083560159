/*
 * Holds the parking, dates, product, wash and coupon picked across the long-stay booking steps in
 * one mutable object, so that later steps can read what earlier ones set.
 */
package api.singletons;

import api.wrappers.long_stay.ParkingLongStayResponse;
import api.wrappers.long_stay.Product;

/**
 * Choices made along the long-stay booking steps. Dates are yyyyMMddHHmmss strings.
 */
public class NewReserveLongStaySingleton {

	/**
	 * Every choice starts null until its step calls the setter. The getters return whatever was
	 * last set, and no field is checked against another.
	 */
	private String couponCode;
	private ParkingLongStayResponse selectedParking;
	private String iniDate;
	private String endDate;
	private Product product;
	private ParkingLongStayResponse.Wash wash;

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public ParkingLongStayResponse getSelectedParking() {
		return selectedParking;
	}

	public void setSelectedParking(ParkingLongStayResponse selectedParking) {
		this.selectedParking = selectedParking;
	}

	public String getIniDate() {
		return iniDate;
	}

	public void setIniDate(String iniDate) {
		this.iniDate = iniDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ParkingLongStayResponse.Wash getWash() {
		return wash;
	}

	public void setWash(ParkingLongStayResponse.Wash wash) {
		this.wash = wash;
	}
}
