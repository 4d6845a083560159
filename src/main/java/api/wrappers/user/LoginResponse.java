/*
 * Maps the login answer's JSON fields to Java names, such as cp to zipCode and validationmethod to
 * an int, and derives typed views from them. The methods marked JsonIgnore are computed and left
 * out when the object is written back, so stored JSON holds only the raw fields.
 */
package api.wrappers.user;

import api.wrappers.enums.LoginResponseType;
import api.wrappers.enums.ValidationType;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Respuesta del login. Also the user kept in the preferences, stored and read back as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {

	@JsonProperty("error")
	private String error;

	@JsonProperty("id_enduser")
	private String id_enduser;

	/**
	 * Only the JSON mapping sets this, because the class has no setter for it.
	 */
	@JsonProperty("id_aparca")
	private String id_aparca;

	@JsonProperty("name")
	private String name;

	@JsonProperty("surname")
	private String surname;

	@JsonProperty("email")
	private String email;

	@JsonProperty("phone")
	private String phone;

	@JsonProperty("cp")
	private String zipCode;

	/**
	 * A missing field leaves 0, which getValidationType passes to ValidationType.fromValue like
	 * any other value.
	 */
	@JsonProperty("validationmethod")
	private int validationmethod;

	@JsonProperty("token")
	private String token;

	public String getId_enduser() {
		return id_enduser;
	}

	public void setId_enduser(String id_enduser) {
		this.id_enduser = id_enduser;
	}

	public String getId_aparca() {
		return id_aparca;
	}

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

	public void setValidationmethod(int validationmethod) {
		this.validationmethod = validationmethod;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Null when the validation method is not a known one.
	 */
	@JsonIgnore
	public ValidationType getValidationType() {
		return ValidationType.fromValue(validationmethod);
	}

	/**
	 * The error code the server sent; no code means OK.
	 */
	@JsonIgnore
	public LoginResponseType getType() {
		// Each call converts the stored code again; nothing is cached.
		return LoginResponseType.fromValue(error);
	}

	@JsonIgnore
	public boolean isPendingRegistration() {
		// False whenever getType returns any other result.
		return getType() == LoginResponseType.PENDING_REGISTRATION;
	}
}
