/*
 * Registration result codes as the server sends them. fromValue compares exactly and maps any
 * unmatched code, including null, to ERROR, whereas LoginResponseType falls back to OK.
 */
package api.wrappers.enums;

public enum RegisterResponseType {

	OK("OK"),
	ERROR("ERROR"),
	USER_ALREADY_EXISTS("USERALREADYEXISTS"),
	USER_ALREADY_EXISTS_PHONE("USERALREADYEXISTSPHONE"),
	USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_PI("USERALREADYEXISTSEMAIL_EXISTS_IN_PI"),
	USER_ALREADY_EXISTS_EMAIL_EXISTS_IN_AG("USERALREADYEXISTSEMAIL_EXISTS_IN_AG"),
	USER_NOT_VALIDATED("USERNOTVALIDATED");

	private final String code;

	RegisterResponseType(String code){
		this.code = code;
	}

	@Override
	public String toString(){
		return code;
	}

	public static RegisterResponseType fromValue(String typeCode){
		for (RegisterResponseType c: RegisterResponseType.values()){
			if (c.toString().equals (typeCode)){
				return c;
			}
		}
		return ERROR;
	}
}
