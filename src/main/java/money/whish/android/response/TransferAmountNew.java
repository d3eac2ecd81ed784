/*
 * Holds the same kinds of limits as TransferAmount, but as whole-number Long values, plus a
 * message for an invalid amount.
 */
package money.whish.android.response;

import java.io.Serializable;

public class TransferAmountNew implements Serializable {
    /**
     * Boxed Long fields may be null, and unboxing them without a check throws.
     */
    private Long max;
    private Long min;
    private Long increment;
    private String text;
    private String format;
    private String invalidAmountMessage;

    public String getFormat() {
        return format;
    }

    public Long getIncrement() {
        return increment;
    }

    /**
     * Returns an empty string when no message was set, so callers get text rather than null; the
     * stored field itself stays null.
     */
    public String getInvalidAmountMessage() {
        return invalidAmountMessage == null ? "" : invalidAmountMessage;
    }

    public Long getMax() {
        return max;
    }

    public Long getMin() {
        return min;
    }

    public String getText() {
        return text;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIncrement(Long increment) {
        this.increment = increment;
    }

    public void setInvalidAmountMessage(String invalidAmountMessage) {
        this.invalidAmountMessage = invalidAmountMessage;
    }

    public void setMax(Long max) {
        this.max = max;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public void setText(String text) {
        this.text = text;
    }
}
