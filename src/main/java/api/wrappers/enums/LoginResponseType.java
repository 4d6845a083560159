/*
 * Login result codes as the server spells them, matched case-sensitively by fromValue.
 * PENDING_REGISTRATION's code is lowercase and must match exactly. Any unmatched code, including
 * null, maps to OK.
 */
package api.wrappers.enums;

public enum LoginResponseType {

	OK("OK"),
	ERROR("ERROR"),
	USER_NOT_VALIDATED("USERNOTVALIDATED"),
	INCORRECT_PASSWORD("INCORRECTPASSWORD"),
	USER_NOT_FOUND("USERNOTFOUND"),
	NO_GPS("NO_GPS"),
	PENDING_REGISTRATION("pendingregistration"),
	UPDATE("UPDATE"),
	FORCE_UPDATE("FORCE_UPDATE");

	private final String code;

	LoginResponseType(String code){
		this.code = code;
	}

	@Override
	public String toString(){
		return code;
	}

	public static LoginResponseType fromValue(String typeCode){
		for (LoginResponseType c: LoginResponseType.values()){
			if (c.toString().equals (typeCode)){
				return c;
			}
		}
		return OK;
	}
}
