/*
 * Holds one customer invoice as read from JSON, ignoring unknown fields. Date and total are kept
 * as the strings the server sent, without parsing.
 */
package api.wrappers.customerinvoices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerInvoice {

	@JsonProperty(value="date")
	private String date;
	
	@JsonProperty(value="invoice_number")
	private String invoiceNumber;

	@JsonProperty(value="link")
	private String link;
	
	@JsonProperty(value="total_gross")
	private String totalGross;

    public String getDate() {
        return date;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getTotalGross() {
        return totalGross;
    }

    public String getLink() {
        return link;
    }
}
