package api.wrappers.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Matrícula de un usuario
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MatriculasResponse implements Serializable {
	/**
	 * Keep this constant so previously serialized instances remain readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JSON keys differ from the Java field names; renaming a field is safe, but changing an
	 * annotation value is not.
	 */
	@JsonProperty("id_licenseplate")
	private String idLicensePlate;

	@JsonProperty("cf_enduser")
	private String cfEndUser;

	@JsonProperty("licenseplate")
	private String licenseplate;

	/**
	 * @return the idLicenseplate
	 */
	public String getIdLicensePlate() {
		return idLicensePlate;
	}

	/**
	 * @param idLicenseplate
	 *            the idLicenseplate to set
	 */
	public void setIdLicensePlate(String idLicenseplate) {
		this.idLicensePlate = idLicenseplate;
	}

	/**
	 * @return the cfEnduser
	 */
	public String getCfEndUser() {
		return cfEndUser;
	}

	/**
	 * @param cfEnduser
	 *            the cfEnduser to set
	 */
	public void setCfEndUser(String cfEnduser) {
		this.cfEndUser = cfEnduser;
	}

	/**
	 * @return the licenseplate
	 */
	public String getLicenseplate() {
		return licenseplate;
	}

	/**
	 * @param licenseplate
	 *            the licenseplate to set
	 */
	public void setLicenseplate(String licenseplate) {
		this.licenseplate = licenseplate;
	}
	
	/**
	 * Anything that shows this object as text displays only the plate, and this may return null.
	 */
	public String toString() {
		return licenseplate;
	}

}
