/*
 * Describes the amount limits for a transfer, held by TransferResponseData: maximum, minimum and
 * increment as boxed doubles, plus text and format strings.
 */
package money.whish.android.response;

import java.io.Serializable;

public class TransferAmount implements Serializable {

    /**
     * All three numbers are boxed Double, so any of them may be null, and unboxing one without a
     * check throws NullPointerException.
     */
    private Double max;
    private Double min;
    private Double increment;
    private String text;
    private String format;

    public String getFormat() {
        return format;
    }

    public Double getIncrement() {
        return increment;
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }

    public String getText() {
        return text;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setIncrement(Double increment) {
        this.increment = increment;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public void setText(String text) {
        this.text = text;
    }
}
