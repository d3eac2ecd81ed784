/*
 * Adds a report id, a vehicle's VIN and a contact string to the fields inherited from
 * RequestBaseSale. All three are plain strings and stay null until set.
 */
package money.whish.android.request;

/**
 * Body of a carfax report purchase.
 */
public class RequestCarFax extends RequestBaseSale {

    private String id;

    /**
     * Stored as given, with no length or format check here.
     */
    private String vin;

    private String contact;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
