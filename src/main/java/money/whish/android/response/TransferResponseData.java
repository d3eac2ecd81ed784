/*
 * Holds the data for a transfer item: transfer, hint and cost texts, an id, a default country and
 * a list of countries, an input type, the amount limits and a saved-contact flag. It extends
 * ItemDataResponse and only stores and returns these values.
 */
package money.whish.android.response;

public class TransferResponseData extends ItemDataResponse {

    private String transfer;
    private String hint;
    private String cost;
    private String id;
    private String defaultCountry;
    /**
     * A plain array; the getter and setter pass the same array reference, so changes made through
     * either one are visible in this object.
     */
    private String[] countries;
    private String inputType;
    /**
     * Uses the Double-based TransferAmount, not TransferAmountNew.
     */
    private TransferAmount amount;
    private boolean retrieveSavedContact;


    public TransferAmount getAmount() {
        return amount;
    }

    public String getCost() {
        return cost;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String[] getCountries() {
        return countries;
    }

    public String getHint() {
        return hint;
    }

    public String getId() {
        return id;
    }

    public String getInputType() {
        return inputType;
    }

    public String getTransfer() {
        return transfer;
    }

    public boolean isRetrieveSavedContact() {
        return retrieveSavedContact;
    }

    public void setAmount(TransferAmount amount) {
        this.amount = amount;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setCountries(String[] countries) {
        this.countries = countries;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setRetrieveSavedContact(boolean retrieveSavedContact) {
        this.retrieveSavedContact = retrieveSavedContact;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }
}
