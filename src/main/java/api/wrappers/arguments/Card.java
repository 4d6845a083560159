/*
 * Carries one card's number, CVV, type, expiry and a temporary flag between screens. ignoreUnknown
 * lets JSON with extra fields still be read into it.
 */
package api.wrappers.arguments;

import api.wrappers.enums.CardType;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A card as the user entered it. Also stored as JSON as the temporary card for one payment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Card {

	private String number;
	private String cvv;
	private CardType cardType;
	private String expirationMonth;
	private String expirationYear;
	/**
	 * False by default, so a card counts as non-temporary unless setTemporal(true) is called.
	 */
	private boolean temporal;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCVV() {
		return cvv;
	}

	public void setCVV(String cvv) {
		this.cvv = cvv;
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(String expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(String expirationYear) {
		this.expirationYear = expirationYear;
	}

	public boolean isTemporal() {
		return temporal;
	}

	/**
	 * Returns this, so the flag can be set in the same expression that creates or passes the card.
	 */
	public Card setTemporal(boolean temporal) {
		this.temporal = temporal;
		return this;
	}
}
