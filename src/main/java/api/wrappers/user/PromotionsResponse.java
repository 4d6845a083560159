/*
 * Jackson-bound description of a promotion. It adds a name, an end date, an exclusivity flag and
 * three pairs of discount values, for urban, own-travel and others-travel use, to the inherited
 * result and reason fields. Discounts and the end date stay as raw strings and are not parsed
 * here.
 */
package api.wrappers.user;

import api.wrappers.responses.BasicApiResponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Respuesta de una llamada al servicio de promociones
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromotionsResponse extends BasicApiResponse {

	@JsonProperty("promotion_name")
	private String promotionName;

	@JsonProperty("enddate")
	private String endDate;

	/**
	 * The field arrives as an int. isExclusive treats only a positive value as true, so 0, a
	 * missing field (default 0) or a negative value gives false.
	 */
	@JsonProperty("exclusive")
	private int exclusive;

	@JsonProperty("discount_urban")
	private String discountUrban;

	@JsonProperty("discount_owntravel")
	private String discountOwnTravel;

	@JsonProperty("discount_otherstravel")
	private String discountOthersTravel;

	@JsonProperty("moneydiscount_urban")
	private String moneyDiscountUrban;

	@JsonProperty("moneydiscount_owntravel")
	private String moneyDiscountOwnTravel;

	@JsonProperty("moneydiscount_otherstravel")
	private String moneyDiscountOthersTravel;

	public String getPromotionName() {
		return promotionName;
	}

	public String getEndDate() {
		return endDate;
	}

	public Boolean isExclusive() {
		return exclusive > 0;
	}

	public String getDiscountUrban() {
		return discountUrban;
	}

	public String getDiscountOwnTravel() {
		return discountOwnTravel;
	}

	public String getDiscountOthersTravel() {
		return discountOthersTravel;
	}

	public String getMoneyDiscountUrban() {
		return moneyDiscountUrban;
	}

	public String getMoneyDiscountOwnTravel() {
		return moneyDiscountOwnTravel;
	}

	public String getMoneyDiscountOthersTravel() {
		return moneyDiscountOthersTravel;
	}
}
