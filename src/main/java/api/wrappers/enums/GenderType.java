/*
 * Gender values with one-letter codes. toString returns the code, and fromValue matches it
 * exactly, throwing IllegalArgumentException for anything else, including null.
 */
package api.wrappers.enums;

public enum GenderType {

	MALE("M"),
	FEMALE("F");

	private final String gender;

	GenderType(String gender){
		this.gender = gender;
	}

	@Override
	public String toString(){
		return gender;
	}

	public static GenderType fromValue(String typeCode){
		for (GenderType c: GenderType.values()){
			if (c.toString().equals (typeCode)){
				return c;
			}
		}
		throw new IllegalArgumentException ("Invalid type code: "+typeCode);
	}
}
