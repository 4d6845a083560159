/*
 * Jackson-bound reply that carries a user's total credit as the raw totalcredit string.
 */
package api.wrappers.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PointsResponse {

	@JsonProperty("totalcredit")
	private String totalCredit;

	/**
	 * @return the totalCredit
	 */
	public String getTotalCredit() {
		return totalCredit;
	}
}
