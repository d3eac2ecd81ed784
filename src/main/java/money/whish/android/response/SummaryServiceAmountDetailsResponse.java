/*
 * Holds one amount and count pair with an optional style id, as an entry in a
 * SummaryServiceDetailsResponse details list.
 */
package money.whish.android.response;

import java.io.Serializable;

public class SummaryServiceAmountDetailsResponse implements Serializable {
    /**
     * Boxed Long, so null stands for no style, while count is a primitive that defaults to 0.
     */
    private Long styleId;
    private String amount;
    private int count;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public Long getStyleId() {
        return styleId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStyleId(Long styleId) {
        this.styleId = styleId;
    }
}
