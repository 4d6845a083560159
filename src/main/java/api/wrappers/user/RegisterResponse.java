package api.wrappers.user;

import api.wrappers.enums.RegisterResponseType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Respuesta del registro
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResponse {

	@JsonProperty("error")
	private String error;

	@JsonProperty("extra")
	private String extra;

	@JsonProperty("validated")
	private int validated;

	@JsonProperty("validationmethod")
	private int validationMethod;

	@JsonProperty("token")
	private String token;

	@JsonProperty("id_enduser")
	private String id_enduser;

    @JsonProperty("reason")
    private String reason;


	public String getId_enduser() {
		return id_enduser;
	}
	/**
	 * @return the error
	 */
	private String getError() {
		return error;
	}

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

	/**
	 * @return the validated
	 */
	private boolean isValidated() {
		// Only exactly 1 counts; a missing field defaults to 0 and reads as not validated.
		return validated == 1;
	}

	/**
	 * @return the extra
	 */
	private String getExtra() {
		return extra;
	}

	/**
	 * @return the validationmethod
	 */
	public int getValidationMethod() {
		return validationMethod;
	}

    private boolean isPhoneReason(){
        // Exact, case-sensitive match on "PHONE"; a null reason gives false.
        return reason!=null? reason.equals("PHONE") : false;
    }

    public RegisterResponseType getType() {
		/**
		 * Si no hay error, miramos si el usuario se ha validado o no!
		 */
		RegisterResponseType responseType;
		// With no error, the outcome rests only on validated; extra and reason are not consulted.
		if (getError() == null) {
			/**
			 * Si no está validado, mandamos que no está validado
			 */
			if (!isValidated()) {
				responseType = RegisterResponseType.USER_NOT_VALIDATED;
			} else {
				/**
				 * Si todo va bien, enviamos que todo está korrecto!
				 */
				responseType = RegisterResponseType.OK;
			}

		} else {
			/**
			 * Si hay error, chequeamos cuál lo hay y generamos el correcto
			 */
			responseType = RegisterResponseType.fromValue(error);

            /**
             * Comprobamos si se debe a un exceso en el email o en el teléfono
             */
            if(responseType.equals(RegisterResponseType.USER_ALREADY_EXISTS) && isPhoneReason() ){
                // The phone reason takes precedence, so with reason PHONE the extra value is never
                // checked.
                responseType = RegisterResponseType.USER_ALREADY_EXISTS_PHONE;
            }else if (responseType.equals(RegisterResponseType.USER_ALREADY_EXISTS ) && "EXISTS_IN_PI".equalsIgnoreCase(getExtra()) ){

	            // extra is compared case-insensitively. Any other extra value leaves the plain
	            // USER_ALREADY_EXISTS.
	            responseType = RegisterResponseType.USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_PI;

            }else if (responseType.equals(RegisterResponseType.USER_ALREADY_EXISTS ) && "EXISTS_IN_AG".equalsIgnoreCase(getExtra()) ){

	            responseType = RegisterResponseType.USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_AG;
            }
		}

		// Other error types from fromValue are returned unchanged.
		return responseType;
	}
}
