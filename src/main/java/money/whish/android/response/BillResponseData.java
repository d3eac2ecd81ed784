/*
 * Describes a bill payment screen: a list of BillResponseBillType options with a default type id,
 * a list of countries with a default, and hints, input types and labels for the retrieve and pay
 * steps plus an optional toggle input. Apart from getInputType, which turns null into an empty
 * string, the accessors return fields as stored, and toString summarises most of them.
 */
package money.whish.android.response;

import java.util.List;

public class BillResponseData extends ItemDataResponse {
    /**
     * May be null when no bill types were set; the default type is chosen by id through
     * defaultBillTypeId rather than by position in this list.
     */
    private List<BillResponseBillType> billTypes;
    private String billTypesHint;
    private List<String> countries;
    /**
     * Nothing here checks that this id or the default country actually appears in the matching
     * list.
     */
    private String defaultBillTypeId;
    private String defaultCountry;
    private String hint;
    private String id;
    private String inputHint;
    private String inputType;
    private String pay;
    private String price;
    private String retrieve;
    /**
     * Separate flags apply to the main input and to the toggle input; both default to false.
     */
    private boolean retrieveSavedContact;
    private String toggle;
    private String toggleInputType;
    private boolean toggleOptional;
    private boolean toggleRetrieveSavedContact;

    public List<BillResponseBillType> getBillTypes() {
        return this.billTypes;
    }

    public String getBillTypesHint() {
        return this.billTypesHint;
    }

    public List<String> getCountries() {
        return this.countries;
    }

    public String getDefaultBillTypeId() {
        return this.defaultBillTypeId;
    }

    public String getDefaultCountry() {
        return this.defaultCountry;
    }

    public String getHint() {
        return this.hint;
    }

    public String getId() {
        return this.id;
    }

    public String getInputHint() {
        return this.inputHint;
    }

    /**
     * Returns an empty string when unset, unlike getToggleInputType, which can return null, so
     * callers of the two need different null handling.
     */
    public String getInputType() {
        String inputType = this.inputType;
        return inputType == null ? "" : inputType;
    }

    public String getPay() {
        return this.pay;
    }

    public String getPrice() {
        return this.price;
    }

    public String getRetrieve() {
        return this.retrieve;
    }

    public String getToggle() {
        return this.toggle;
    }

    public String getToggleInputType() {
        return this.toggleInputType;
    }

    public boolean isRetrieveSavedContact() {
        return this.retrieveSavedContact;
    }

    public boolean isToggleOptional() {
        return this.toggleOptional;
    }

    public boolean isToggleRetrieveSavedContact() {
        return this.toggleRetrieveSavedContact;
    }

    public void setBillTypes(List<BillResponseBillType> billTypes) {
        this.billTypes = billTypes;
    }

    public void setBillTypesHint(String billTypesHint) {
        this.billTypesHint = billTypesHint;
    }

    public void setCountries(List<String> countries) {
        this.countries = countries;
    }

    public void setDefaultBillTypeId(String defaultBillTypeId) {
        this.defaultBillTypeId = defaultBillTypeId;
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

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRetrieve(String retrieve) {
        this.retrieve = retrieve;
    }

    public void setRetrieveSavedContact(boolean retrieveSavedContact) {
        this.retrieveSavedContact = retrieveSavedContact;
    }

    public void setToggle(String toggle) {
        this.toggle = toggle;
    }

    public void setToggleInputType(String toggleInputType) {
        this.toggleInputType = toggleInputType;
    }

    public void setToggleOptional(boolean toggleOptional) {
        this.toggleOptional = toggleOptional;
    }

    public void setToggleRetrieveSavedContact(boolean toggleRetrieveSavedContact) {
        this.toggleRetrieveSavedContact = toggleRetrieveSavedContact;
    }

    /**
     * Lists countries, id, defaultCountry, hint, retrieve, pay, inputHint, price, toggle,
     * toggleOptional and billTypes in that order. It leaves out billTypesHint, defaultBillTypeId,
     * inputType, retrieveSavedContact, toggleInputType and toggleRetrieveSavedContact. Null
     * strings print as 'null' inside the quotes. billTypes is printed through the list's own
     * toString, and each element prints its label, so two types labelled A and B show as billTypes
     * = [A, B]; a null list prints null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BillResponseData{countries=");
        sb.append(this.countries);
        sb.append(", id='");
        sb.append(this.id);
        sb.append('\'');
        sb.append(", defaultCountry='");
        sb.append(this.defaultCountry);
        sb.append('\'');
        sb.append(", hint='");
        sb.append(this.hint);
        sb.append('\'');
        sb.append(", retrieve='");
        sb.append(this.retrieve);
        sb.append('\'');
        sb.append(", pay='");
        sb.append(this.pay);
        sb.append('\'');
        sb.append(", inputHint='");
        sb.append(this.inputHint);
        sb.append('\'');
        sb.append(", price='");
        sb.append(this.price);
        sb.append('\'');
        sb.append(", toggle='");
        sb.append(this.toggle);
        sb.append('\'');
        sb.append(", toggleOptional=");
        sb.append(this.toggleOptional);
        sb.append(", billTypes = ");
        sb.append(this.billTypes);
        sb.append("}");
        return sb.toString();
    }
}
