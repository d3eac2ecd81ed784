/*
 * Holds the input settings for a voucher top-up: input type, label, hint, button text, a
 * saved-contact flag and an optional confirmation dialog. confirmSale applies the same check as
 * Voucher.confirmSale to this object's own dialog.
 */
package money.whish.android.response;

import java.io.Serializable;

public class VoucherTopup implements Serializable{

    private String inputType;
    private String label;
    private String hint;
    private String button;
    private boolean retrieveSavedContact;
    /**
     * May be null; confirmSale checks for that, but getConfirmationDialog returns the field as it
     * is.
     */
    private ConfirmDialog confirmationDialog;

    public String getButton() {
        return button;
    }

    public ConfirmDialog getConfirmationDialog() {
        return confirmationDialog;
    }

    public String getHint() {
        return hint;
    }

    public String getInputType() {
        return inputType;
    }

    public String getLabel() {
        return label;
    }

    public boolean isRetrieveSavedContact() {
        return retrieveSavedContact;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setConfirmationDialog(ConfirmDialog confirmationDialog) {
        this.confirmationDialog = confirmationDialog;
    }

    public void setHint(String hint) {
        this.hint = hint;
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

    /**
     * True only when the dialog is set and its getMessage is non-null, so a missing dialog and a
     * missing message both give false.
     */
    public boolean confirmSale() {
        return confirmationDialog != null && confirmationDialog.getMessage() != null;
    }
}
