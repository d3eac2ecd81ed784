/*
 * Holds one sales entry of an activity listing as a serializable bean: an amount kept as text, a
 * count, a date, a description, a nested ActivityItemsResponse of sales and an
 * ActivityItemStyleResponse for its look. The getters and setters only read and write the fields,
 * with no checks or defaults, so unset references stay null and count stays 0.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.Date;

public class ActivitySalesItemResponse implements Serializable {
    /**
     * Kept as a String, so nothing here parses, rounds or validates the amount; whatever text is
     * set is returned as is.
     */
    private String amount;
    private int count;
    private Date date;
    private String description;
    private ActivityItemsResponse sales;
    private ActivityItemStyleResponse style;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public ActivityItemsResponse getSales() {
        return sales;
    }

    public ActivityItemStyleResponse getStyle() {
        return style;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSales(ActivityItemsResponse sales) {
        this.sales = sales;
    }

    public void setStyle(ActivityItemStyleResponse style) {
        this.style = style;
    }
}
