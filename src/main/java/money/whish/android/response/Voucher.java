/*
 * Holds print and share flags, a button label and an optional confirmation dialog for a voucher.
 * confirmSale reports whether a confirmation applies.
 */
package money.whish.android.response;

import java.io.Serializable;

public class Voucher implements Serializable{

    private boolean print;
    private boolean share;
    private String button;
    private ConfirmDialog confirmationDialog;

    public String getButton() {
        return button;
    }

    public ConfirmDialog getConfirmationDialog() {
        return confirmationDialog;
    }

    public boolean isPrint() {
        return print;
    }

    public boolean isShare() {
        return share;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setConfirmationDialog(ConfirmDialog confirmationDialog) {
        this.confirmationDialog = confirmationDialog;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    /**
     * True only when a dialog exists and its message is non-null. A dialog whose getMessage
     * returns null gives false, just as a missing dialog does.
     */
    public boolean confirmSale() {
        return confirmationDialog != null && confirmationDialog.getMessage() != null;
    }
}
