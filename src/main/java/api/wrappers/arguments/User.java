/*
 * Plain holder for what the user types when registering or editing the profile. No setter checks
 * format or length, so any string, including an empty one, is stored as given.
 */
package api.wrappers.arguments;

/**
 * Data the user types in to register or edit the profile. Fields not set stay null.
 */
public class User {

	/**
	 * Every field is an unchecked String, so the phone number and zip code are kept as text and
	 * leading zeros survive.
	 */
	private String name;
	private String surname;
	private String email;
	private String password;
	private String invitationCode;
	private String phone;
	private String zipCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
