/*
 * Extends the id and instance of InternationalTopupBaseResult with a country, label texts, dialog
 * texts and two separate lists of InternationalTopupCategory, categories and other, each holding
 * products. Accessors read or write one field each. Only getLabelCost maps a null value to an
 * empty string, while the other labels and the dialog texts return null when unset.
 */
package money.whish.android.response;

import java.util.List;

public class InternationalTopupInfoResult extends InternationalTopupBaseResult {
    private String country;
    /**
     * Of these label texts, only labelCost is null-guarded by its getter.
     */
    private String labelValidity;
    private String labelSelling;
    private String labelCost;
    private String labelReceivableAmount;
	private String dialogAmountMessage;
	private String dialogEnterAmount;
	private String dialogMessage;
    /**
     * Kept apart from other; this class never merges the two lists.
     */
    private List<InternationalTopupCategory> categories;
    private List<InternationalTopupCategory> other;

    public List<InternationalTopupCategory> getCategories() {
        return categories;
    }
    public String getCountry() {
        return country;
    }
    public String getDialogAmountMessage() {
        return dialogAmountMessage;
    }
    public String getDialogEnterAmount() {
        return dialogEnterAmount;
    }
    public String getDialogMessage() {
        return dialogMessage;
    }
    public String getLabelCost() {
        // Returns "" for a cost label that was never set, so it can be shown or measured without a
        // null check.
        return labelCost==null? "":labelCost;
    }
    public String getLabelReceivableAmount() {
        return labelReceivableAmount;
    }
    public String getLabelSelling() {
        return labelSelling;
    }
    public String getLabelValidity() {
        return labelValidity;
    }
    public List<InternationalTopupCategory> getOther() {
        return other;
    }
    public void setCategories(List<InternationalTopupCategory> categories) {
        this.categories = categories;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setDialogAmountMessage(String dialogAmountMessage) {
        this.dialogAmountMessage = dialogAmountMessage;
    }
    public void setDialogEnterAmount(String dialogEnterAmount) {
        this.dialogEnterAmount = dialogEnterAmount;
    }
    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }
    public void setLabelCost(String labelCost) {
        this.labelCost = labelCost;
    }
    public void setLabelReceivableAmount(String labelReceivableAmount) {
        this.labelReceivableAmount = labelReceivableAmount;
    }
    public void setLabelSelling(String labelSelling) {
        this.labelSelling = labelSelling;
    }
    public void setLabelValidity(String labelValidity) {
        this.labelValidity = labelValidity;
    }
    public void setOther(List<InternationalTopupCategory> other) {
        this.other = other;
    }
}
