/*
 * Lists the card kinds, each with the numeric code exchanged with the card API and a display
 * string resource. fromValue returns null for an unknown code, which CardsResponse.getAlias turns
 * into an empty alias.
 */
package api.wrappers.enums;

import com.garnonex.android.R;

public enum CardType {

    PARTICULAR(0,R.string.pagarygo2_particular),
	EMPRESA(1,R.string.pagarygo2_empresa);

	public int getNumber(){return this.numVal;}
    public int getStringID(){return this.stringID;}

	private final int numVal;
    private final int stringID;

    CardType(int numVal,int stringID){
		this.numVal = numVal;
        this.stringID = stringID;
	}

	public static CardType fromValue(int typeCode){
		for (CardType c: CardType.values()){
			if (c.numVal == typeCode){
				return c;
			}
		}
        return null;
	}
}
