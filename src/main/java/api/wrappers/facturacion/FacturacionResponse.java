/*
 * Data holder that Jackson fills from one invoice-data record in a server reply. It holds six
 * string fields, each tied to a snake_case JSON key by its annotation, with a getter and setter
 * for each. Other keys in the JSON are dropped rather than failing the parse, and any listed key
 * that is absent leaves its field null.
 */
package api.wrappers.facturacion;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Without ignoreUnknown, any extra key the server adds would make readValue throw, and
 * FacturacionWrapper.getData would then report onFailed instead of the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacturacionResponse {

    /**
     * Every field is kept as a String, even ones that look like identifiers, so numeric or string
     * JSON values both bind without a type conversion step.
     */
    @JsonProperty("id_endusers_invoice")
    private String idEndusersInvoice;

    @JsonProperty("cf_enduser")
    private String cfEnduser;

    @JsonProperty("cf_card")
    private String cfCard;

    @JsonProperty("invoice_name")
    private String invoiceName;

    @JsonProperty("invoice_vat")
    private String invoiceVat;

    @JsonProperty("invoice_address")
    private String invoiceAddress;

    public String getIdEndusersInvoice() {
        return idEndusersInvoice;
    }

    public void setIdEndusersInvoice(String idEndusersInvoice) {
        this.idEndusersInvoice = idEndusersInvoice;
    }

    public String getCfEnduser() {
        return cfEnduser;
    }

    public void setCfEnduser(String cfEnduser) {
        this.cfEnduser = cfEnduser;
    }

    public String getCfCard() {
        return cfCard;
    }

    public void setCfCard(String cfCard) {
        this.cfCard = cfCard;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getInvoiceVat() {
        return invoiceVat;
    }

    public void setInvoiceVat(String invoiceVat) {
        this.invoiceVat = invoiceVat;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(String invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }
}
