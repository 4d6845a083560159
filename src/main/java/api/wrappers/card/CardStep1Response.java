/*
 * Maps the id_card field of the first card step's JSON answer and ignores the rest. If id_card is
 * missing, getIdCard returns null.
 */
package api.wrappers.card;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to the first card step: the id under which the full card data is then sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardStep1Response {

	@JsonProperty("id_card")
	private String idCard;

	public String getIdCard() {
		return idCard;
	}
}
