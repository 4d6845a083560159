package api.wrappers.responses;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Respuesta básica de las Api
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicApiResponse {

	private String reason;
	private String result;

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}

	@SuppressLint("DefaultLocale")
	public Boolean isCorrect() {
		// Case-insensitive, so "ok", "OK" and "Ok" all count; a null result gives false instead of
		// throwing.
		return ((getResult() != null) && (getResult().toLowerCase().equals("ok")));
	}

	public String getReason(){
		return reason;
	}
}
