/*
 * Holds one saved card from the card-list reply, ignoring unknown JSON fields, and builds a
 * display alias from it.
 */
package api.wrappers.card;

import android.content.Context;

import api.wrappers.enums.CardType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CardsResponse {

    @JsonProperty(value="id_card")
	private String idCard;
	@JsonProperty(value="card")
	private String card;
	@JsonProperty(value="source")
	private int source;

    public String getIdCard() {
        return idCard;
    }

	public String getCard() {
		return card;
	}

	public int getSource() {
		return source;
	}

    /**
     * Maps source through CardType.fromValue. Source 1 gives the EMPRESA string plus " ..." plus
     * card; an unknown source gives an empty string.
     */
    public String getAlias(Context c){
        CardType cardType = CardType.fromValue(this.getSource());
        return cardType!=null?c.getString(cardType.getStringID()) +" ..."+ this.getCard():"";
    }
}
