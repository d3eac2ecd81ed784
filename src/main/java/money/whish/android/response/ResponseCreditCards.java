/*
 * Holds one saved card as read from a response: its long id, type, number string, label, whether
 * it is the primary card, and a group of settings for a security-code prompt. All state is in
 * plain fields with matching getters and setters. None of the accessors checks or changes a value,
 * so nulls from the source pass straight through. Being Serializable, a whole instance can be
 * passed between components that use Java serialization.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseCreditCards implements Serializable {
    /**
     * Kept as a long; it is 0 when no value has been set.
     */
    private long creditCardId;
    private String type;
    private String number;
    private boolean primary;
    private String labelName;
    /**
     * Flag that goes with the four securityCode text fields below. The class does not link them,
     * so those texts may be set even when this is false.
     */
    private boolean securityCodeRequired;
    private String securityCodeLabel;
    private String securityCodeHint;
    private String securityCodeInputType;
    private String securityCodeButton;

    public long getCreditCardId() {
        return creditCardId;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getNumber() {
        return number;
    }

    public String getSecurityCodeButton() {
        return securityCodeButton;
    }

    public String getSecurityCodeHint() {
        return securityCodeHint;
    }

    public String getSecurityCodeInputType() {
        return securityCodeInputType;
    }

    public String getSecurityCodeLabel() {
        return securityCodeLabel;
    }

    public String getType() {
        return type;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isSecurityCodeRequired() {
        return securityCodeRequired;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setSecurityCodeButton(String securityCodeButton) {
        this.securityCodeButton = securityCodeButton;
    }

    public void setSecurityCodeHint(String securityCodeHint) {
        this.securityCodeHint = securityCodeHint;
    }

    public void setSecurityCodeInputType(String securityCodeInputType) {
        this.securityCodeInputType = securityCodeInputType;
    }

    public void setSecurityCodeLabel(String securityCodeLabel) {
        this.securityCodeLabel = securityCodeLabel;
    }

    public void setSecurityCodeRequired(boolean securityCodeRequired) {
        this.securityCodeRequired = securityCodeRequired;
    }

    public void setType(String type) {
        this.type = type;
    }
}
