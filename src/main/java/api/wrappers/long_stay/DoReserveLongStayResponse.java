/*
 * Holds the server's reply to a long-stay reservation request: two reservation ids decide success,
 * and the result text is matched against known error codes, falling back to UNKNOWN.
 */
package api.wrappers.long_stay;

import com.garnonex.android.debug.Debugger;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DoReserveLongStayResponse {

	@JsonProperty("id_reservation")
	private int id_reservation;
	
	@JsonProperty("id_reservationaparca")
	private int id_reservationaparca;
	
	@JsonProperty("result")
	private String result;
	
	
	public int getIdReservationaparca(){
		return id_reservationaparca;
	}
	
	
	/**
	 * Both ids must differ from -1; an id absent from the JSON keeps the int default 0 and so
	 * still counts as OK.
	 */
	public boolean isOK(){
		return ((id_reservation != -1) && (id_reservationaparca != -1));
	}
	
	public DoReserveErrorType getErrorType(){
		return DoReserveErrorType.fromValue(result);
	}
	
	public enum DoReserveErrorType{
		
		UNKNOWN 				("unknown"),
		ERROR_PARKING_COMPLETE	("ERRORPARKINGCOMPLETE"),
		ERROR_DATES				("ERRORDATES");
		
		
		private final String code;
		
		private DoReserveErrorType(String code){
			this.code = code;
		}
		
		
		@Override
		public String toString(){
			return code;
		}
				
		
		/**
		 * Compares each constant's code exactly and case-sensitively; null or any unmatched text
		 * logs a warning and yields UNKNOWN.
		 */
		public static DoReserveErrorType fromValue(String typeCode){
			for (DoReserveErrorType type : DoReserveErrorType.values()) {
				if(type.toString().equals(typeCode))
					return type;
			}
			
			Debugger.warn("ProductType", "Invalid type code: " + typeCode);
			return DoReserveErrorType.UNKNOWN;
		}
	}
	
}
