/*
 * Reservation kinds with numeric codes 0 to 3. fromValue throws IllegalArgumentException for any
 * other code, such as 4.
 */
package api.wrappers.enums;

public enum ReservaType {

	IN(0),
	OUT(1),
	PREMIUM_IN(2),
	PREMIUM_OUT(3);

	public int getNumber() {
		return numVal;
	}
	
	private final int numVal;
	
	ReservaType(int numVal){
		this.numVal=numVal;
	}

	public static ReservaType fromValue(int typeCode){
		for (ReservaType c: ReservaType.values()){
			if (c.numVal == typeCode){
				return c;
			}
		}
		throw new IllegalArgumentException ("Invalid type code: "+typeCode);
	}
}
