/*
 * Jackson-bound model of one parking reservation row from the history endpoint, plus two helpers
 * for display. The annotated fields map snake_case JSON keys, with unknown keys ignored.
 * getHistoryRowType derives a TICKET, RECEIPT or BILL category from the car_in, car_out and
 * invoiced flags, and getCompleteAddress joins three of the address fields into one string.
 * Neither helper stores anything; both read the current field values on each call.
 */
package api.wrappers.historial;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistorialResponse {

    @JsonProperty("id_parkingsreservations")
    private String idParkingsReservations;

    @JsonProperty("cf_enduser")
    private String cfEndUser;

    @JsonProperty("inidate")
    private String iniDate;

    @JsonProperty("enddate")
    private String endDate;

    @JsonProperty("price")
    private String price;

    /**
     * car_in, car_out and invoiced are ints used as 0/1 flags by getHistoryRowType; a key missing
     * from the JSON leaves the field at 0.
     */
    @JsonProperty("car_in")
    private int carIn;

    @JsonProperty("car_out")
    private int carOut;

    @JsonProperty("cf_card")
    private String cfCard;

    /**
     * Unlike invoiced, paid is kept as a String, so it is not read by getHistoryRowType.
     */
    @JsonProperty("paid")
    private String paid;

    @JsonProperty("invoiced")
    private int invoiced;

    @JsonProperty("cf_parking")
    private String cfParking;

    @JsonProperty("address_street")
    private String street;

    @JsonProperty("address_number")
    private String number;

    @JsonProperty("address_zipcode")
    private String zipcode;

    @JsonProperty("address_city")
    private String city;

    @JsonProperty("address_state")
    private String state;

    @JsonProperty("licenseplate")
    private String licenseplate;

    @JsonProperty("parking_name")
    private String parkingName;

    public String getIdParkingsReservations() {
        return idParkingsReservations;
    }

    public void setIdParkingsReservations(String idParkingsReservations) {
        this.idParkingsReservations = idParkingsReservations;
    }

    public String getCfEndUser() {
        return cfEndUser;
    }

    public void setCfEndUser(String cfEndUser) {
        this.cfEndUser = cfEndUser;
    }

    public String getIniDate() {
        return iniDate;
    }

    public void setIniDate(String iniDate) {
        this.iniDate = iniDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCarIn() {
        return carIn;
    }

    public void setCarIn(int carIn) {
        this.carIn = carIn;
    }

    public int getCarOut() {
        return carOut;
    }

    public void setCarOut(int carOut) {
        this.carOut = carOut;
    }

    public String getCfCard() {
        return cfCard;
    }

    public void setCfCard(String cfCard) {
        this.cfCard = cfCard;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public int getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    public String getCfParking() {
        return cfParking;
    }

    public void setCfParking(String cfParking) {
        this.cfParking = cfParking;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLicenseplate() {
        return licenseplate;
    }

    public void setLicenseplate(String licenseplate) {
        this.licenseplate = licenseplate;
    }

    public String getParkingName() {
        return parkingName;
    }

    public void setParkingName(String parkingName) {
        this.parkingName = parkingName;
    }

    /**
     * Checks run in order and the first match wins. car_in 1 with car_out 0 gives TICKET. Both 1
     * gives RECEIPT, even when invoiced is 1. Only after those checks does invoiced 1 give BILL,
     * for example car_in 0, car_out 1, invoiced 1. Every other combination, such as all three 0,
     * falls back to TICKET.
     */
    public HistoryRowType getHistoryRowType() {
        return carIn == 1 && carOut == 0 ? HistoryRowType.TICKET :
                (carIn == 1 && carOut == 1) ? HistoryRowType.RECEIPT :
                        invoiced == 1 ? HistoryRowType.BILL : HistoryRowType.TICKET;
    }

    /**
     * Builds "street, number, city", for example street "Main", number "5" and city "Town" give
     * "Main, 5, Town". zipcode and state are not included. A null part is appended by
     * StringBuilder as the text "null", and the ", " separators are added even when a part is
     * empty.
     */
    public String getCompleteAddress() {
        StringBuilder address = new StringBuilder();

        address.append(getStreet())
                .append(", ")
                .append(getNumber())
                .append(", ")
                .append(getCity());

        return address.toString();
    }
}
