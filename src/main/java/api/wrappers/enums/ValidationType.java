/*
 * Validation methods with codes 1 and 2. fromValue logs an error through Debugger and returns null
 * for any other code, so callers get null rather than an exception.
 */
package api.wrappers.enums;

import com.garnonex.android.debug.Debugger;

public enum ValidationType {

	LLAMADA(1),
	SMS(2);
	
	public int getNumber(){return this.numVal;}
	
	private final int numVal;
	
	ValidationType(int numVal){
		this.numVal=numVal;
	}
	
	public static ValidationType fromValue(int typeCode){
		for (ValidationType c: ValidationType.values()){
			if (c.numVal == typeCode){
				return c;
			}
		}
		Debugger.error(ValidationType.class.getName(),"Invalid type code: " + typeCode);
        return null;
	}
	
}
