/*
 * Maps the result, message and id_card fields of the card payment answer and ignores any others.
 */
package api.wrappers.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the card payment service: result "1" accepted, "0" rejected, with a message for the
 * user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardStep2Response {

	/**
	 * Kept as a String, so callers compare text such as "1". A missing field reads as null.
	 */
	@JsonProperty("result")
	private String result;

	@JsonProperty("message")
	private String message;

	@JsonProperty("id_card")
	private String idCard;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getIdCard() {
		return idCard;
	}
}
