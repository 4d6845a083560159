/*
 * Reads the price field of the JSON answer. When the field is absent, the float keeps its default
 * of 0.0.
 */
package api.wrappers.reserva;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Price the current reservation would cost if the user left now.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReservaPriceResponse {

	@JsonProperty("price")
	private float price;

	public float getPrice() {
		return price;
	}
}
