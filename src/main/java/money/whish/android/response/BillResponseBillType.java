/*
 * Describes one bill type option: a type id, a label, an input type and whether a saved contact
 * can be retrieved for it.
 */
package money.whish.android.response;

public class BillResponseBillType extends ItemDataResponse {
    private String inputType;
    private String label;
    private boolean retrieveSavedContact;
    private String typeId;

    public String getInputType() {
        return this.inputType;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public boolean isRetrieveSavedContact() {
        return this.retrieveSavedContact;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRetrieveSavedContact(boolean retrieveSavedContact) {
        this.retrieveSavedContact = retrieveSavedContact;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Returns the label alone, so a list or adapter that shows items by their string form shows
     * the label; a null label gives null.
     */
    @Override
    public String toString() {
        return this.label;
    }
}
