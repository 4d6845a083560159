/*
 * Door-opening error codes, each paired with the string resource to show. fromValue maps any
 * unmatched code, including null, to UNKNOWN. USER_ALREADY_IN, USER_ALREADY_OUT and MANUAL_QR_DOOR
 * carry 0 instead of a resource id, so getStringID gives no message for them.
 */
package api.wrappers.enums;

import com.garnonex.android.R;

public enum OpenDoorErrorType {

	UNKNOWN("UNKNOWN", R.string.loading_qr_error),
	INCORRECT_PARKING("INCORRECTPARKING", R.string.error_abrir_puerta_parking),
	INCORRECT_ACCESS("INCORRECTACCESS", R.string.error_abrir_puerta),
	NO_NETWORK_AVAILABLE("NO_NETWORK_AVAILABLE", R.string.no_network_available),
	USER_ALREADY_IN("USERALREADYIN",0),
	USER_ALREADY_OUT("USERALREADYOUT",0),
	MANUAL_QR_DOOR("MANUAL_QR_DOOR",0);
    private final String code;
    private int stringID;

	OpenDoorErrorType(String code,int stringID){
		this.code = code;
        this.stringID = stringID;
	}

	@Override
	public String toString(){
		return code;
	}

    public int getStringID() {
        return stringID;
    }

    public static OpenDoorErrorType fromValue(String typeCode){
		for (OpenDoorErrorType c: OpenDoorErrorType.values()){
			if (c.toString().equals (typeCode)){
				return c;
			}
		}
		return UNKNOWN;
	}
}
