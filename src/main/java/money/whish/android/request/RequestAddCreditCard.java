/*
 * Carries the details for saving a credit card: number, holder name, expiry year and month,
 * security code, a label and whether it becomes the primary card.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * No toString is defined, so printing it shows only the class name and hash code, not the card
 * fields.
 */
public class RequestAddCreditCard implements Serializable {
    private String number;
    private String cardHolderName;
    /**
     * Year and month are strings, so a format such as a two-digit month "07" is kept exactly as
     * set.
     */
    private String year;
    private String month;
    private String securityCode;
    private String labelName;
    /**
     * Boxed Boolean, so null (not set) is distinct from false.
     */
    private Boolean primary;

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMonth() {
        return month;
    }

    public String getNumber() {
        return number;
    }

    public Boolean getPrimary() {
        return primary;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getYear() {
        return year;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setYear(String year) {
        this.year = year;
    }

}
