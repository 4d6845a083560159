/*
 * Plain holder for an invoice name, VAT number and address, together with the id and display name
 * of the card they belong to. No field is checked.
 */
package api.wrappers.facturacion;

/**
 * Invoice details the user gives for one card.
 */
public class Facturacion {

	/**
	 * Links these details to one card. Null until setCardId is called.
	 */
	private String cardId;
	private String cardName;
	private String name;
	private String vat;
	private String address;

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVat() {
		return vat;
	}

	public void setVat(String vat) {
		this.vat = vat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
