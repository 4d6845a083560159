/*
 * Reservation record parsed from the reservation endpoints. It extends the parking data, so its
 * week price tables come with it. The car_in and car_out flags give its status, and together with
 * result they decide whether it counts as current. The local price runs from inidate to one minute
 * past now, is charged at the start day's week price with a cap at each level, and is then reduced
 * by the percentage and fixed promos.
 */
package api.wrappers.reserva;

import api.singletons.Session;
import api.wrappers.enums.ReservaStatusType;
import api.wrappers.parking.ParkingsResponse;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.garnonex.android.utils.Utils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReserveResponse extends ParkingsResponse {
	private static final long serialVersionUID = 1L;

	@JsonProperty("id_parkingsreservations")
	private String ID;

	@JsonProperty("car_in")
	private int carIn;

	@JsonProperty("car_out")
	private int carOut;

	@JsonProperty("promo_percentage")
	private double promoPercentage;

	@JsonProperty("promo_money")
	private double promoMoney;
	
	@JsonProperty("cf_parking")
	private String cfParking;

	@JsonProperty("inidate")
	private String inidate;

	@JsonProperty("backup_phone")
	private String phone;

	@JsonIgnore
	private ParkingsResponse parking;

	/**
	 * Any non-null value makes isCurrentReservation false and becomes the error text.
	 */
	@JsonProperty("result")
	private String result;

	private boolean isCarIn() {
		return carIn == 1;
	}

	private boolean isCarOut() {
		return carOut == 1;
	}

	public boolean isCurrentReservation()
	{
		return result == null && getType() != null;
	}

	public String getID() {
		return ID;
	}

	public Date getIniDate() {
		return Utils.getDateFromString(inidate);
	}

	/**
	 * With neither flag equal to 1 it is RESERVADA, and with only car_in equal to 1 it is
	 * DENTRO_PARKING. Whenever car_out is 1 it is null, which makes the reservation not current.
	 */
	public ReservaStatusType getType() {
		return !isCarIn() && !isCarOut() ? ReservaStatusType.RESERVADA :
				isCarIn() && !isCarOut() ? ReservaStatusType.DENTRO_PARKING : null;
	}

	@Override
	public String getIdParking() {
		return cfParking;
	}

	/**
	 * Searches the session's parking list for a matching id once and caches the hit in parking; a
	 * miss is not cached, so later calls search again.
	 */
	public ParkingsResponse getParking() {
		Session session = AparcaAndGoApplication.getSession();

		if (parking == null) {
			List<ParkingsResponse> parkings = session.getParkings();

			if (parkings != null && !parkings.isEmpty()) {
				for (ParkingsResponse item : parkings) {
					if (item != null && cfParking != null && item.getIdParking().equals(cfParking)) {
						parking = item;
						break;
					}
				}
			}
		}
		// Falls back to this reservation's own parking data when no match is found
		return parking != null ? parking : this;
	}

	public String getPhone()
	{
		return phone;
	}


	/**
	 * Maps Monday (2) to index 0 of the week prices and Sunday to 6. Needs a parseable inidate.
	 */
	private WeekPrice getWeekPrice()
	{
		Calendar cInitDate = Calendar.getInstance();
		cInitDate.setTime(getIniDate());
		int dayOfWeek = cInitDate.get(Calendar.DAY_OF_WEEK);
		dayOfWeek = dayOfWeek == Calendar.SUNDAY ? 8 : dayOfWeek;

		return getWeekprices().get(dayOfWeek - 2);
	}

	/**
	 * Elapsed time since inidate, split into whole hours (which can go past 24) and the leftover
	 * minutes; both stay 0 when getIniDate is null.
	 */
	private class ReserveTime
	{
		private int hours;
		private int mins;

		private ReserveTime()
		{
			if (getIniDate() != null) {
				Date currentDate = getCurrentDate();
				long secs = (currentDate.getTime() - getIniDate().getTime()) / 1000;
				hours = (int) (secs / 3600);
				mins = (int) ((secs % 3600) / 60);
			}
		}

		/**
		 * Now plus one minute, so a reservation started just now reads 00:01h and is already
		 * charged one minute.
		 */
		private Date getCurrentDate()
		{
			Calendar calendar = Calendar.getInstance(); // creates calendar
			calendar.add(Calendar.MINUTE, 1);
			return calendar.getTime();
		}

		public int getHours() {
			return hours;
		}
		public int getMins() {
			return mins;
		}
	}

	public String getCurrentTime()
	{
		ReserveTime time = new ReserveTime();
		return String.format("%1$02d:%2$02dh", time.getHours(), time.getMins());
	}

	public double getCurrentPrice()
	{
		double price = getPrice();
		// Example: price 10 with 20% and promo money 1 gives promo 3 and a final price of 7; a
		// promo above the price clamps the result to 0.
		double promo = (promoPercentage * price) / 100 + promoMoney;
		double finalPrice = (price - promo);

		if (finalPrice < 0)
		{
			finalPrice = 0;
		}
		return finalPrice;
	}

	/**
	 * Example with day price 20, hour price 3 and minute price 0.1: 27h40m gives one day at 20,
	 * three hours at 9, and forty minutes at 4 capped to the hour price 3, so today costs 12 and
	 * the total is 32.
	 */
	public double getPrice()
	{
		double fPriceDays, fPriceHours, fPriceMin, fPriceToday;

		ReserveTime time = new ReserveTime();
		int hours = time.getHours();
		int mins = time.getMins();

		if (hours == 0 && mins == 0)
		{
			return 0;
		}
		else {
			WeekPrice weekPrice = getWeekPrice();

			double dayPrice = weekPrice.getPriceDay();
			double hourPrice = weekPrice.getPriceHour();
			double minPrice = weekPrice.getPriceMinute();

			int days = hours / 24;
			fPriceDays = days * dayPrice;
			hours -= days * 24;

			fPriceHours = hours * hourPrice;
			fPriceHours = fPriceHours > dayPrice ? dayPrice : fPriceHours;

			fPriceMin = mins * minPrice;
			fPriceMin = fPriceMin > hourPrice ? hourPrice : fPriceMin;

			fPriceToday = fPriceHours + fPriceMin;
			fPriceToday = fPriceToday > dayPrice ? dayPrice : fPriceToday;

			return fPriceDays + fPriceToday;
		}
	}

	/**
	 * Spends the promo left over the current price greedily on whole days, then hours, then
	 * minutes at the start day's rates. Example: 5 left with day 20, hour 3 and minute 0.5 buys no
	 * day, one hour (2 left) and four minutes, so the result is 65. A promo below the price gives
	 * 0, and a promo equal to the price gives 1.
	 */
	public int getMinutesToPriceBeMoreThanZero()
	{
		double minusPrice;
		int minutesFree = 0;
		double price = getPrice();
		double promo = (promoPercentage * price) / 100 + promoMoney;
		double promoLeft = (promo - price);

		if (promoLeft < 0)
		{
			minutesFree = 0;
		}
		else
		{
			WeekPrice weekPrice = getWeekPrice();

			double dayPrice = weekPrice.getPriceDay();
			double hourPrice = weekPrice.getPriceHour();
			double minPrice = weekPrice.getPriceMinute();

			minusPrice = promoLeft;
			int days = 0;
			while (dayPrice > 0 && (minusPrice - dayPrice) >= 0) {
				minusPrice -= dayPrice;
				days++;
			}

			int hours = 0;
			while (hourPrice > 0 && (minusPrice - hourPrice) >= 0) {
				minusPrice -= hourPrice;
				hours++;
			}

			int mins = 0;
			while (minPrice > 0 && (minusPrice - minPrice) >= 0) {
				minusPrice -= minPrice;
				mins++;
			}

			minutesFree += days * 24 * 60;
			minutesFree += hours * 60;
			minutesFree += mins;
			minutesFree += 1; // No redondee
		}

		return minutesFree;
	}

	/**
	 * Without a result it shows the flags, such as "carIn=1, carOut=1", which is the status
	 * isCurrentReservation rejects.
	 */
	public String getErrorInfo() {
		return result != null ? result : "carIn=" + carIn + ", carOut=" + carOut;
	}

	public boolean hasPromo()
	{
		return promoMoney != 0;
	}

	public double getPromoMoney()
	{
		return promoMoney;
	}
}
