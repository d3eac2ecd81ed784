/*
 * Describes one wholesale item: an id, a display label, a whole-number price held as a long, and a
 * VoucherQuantity with its quantity settings.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * One wholesale item of a category.
 */
public class ItemBean implements Serializable {

    private long id;

    private String label;

    /**
     * A long, the same type as the price in WholesaleItemRequestData, so the value can be carried
     * across without conversion.
     */
    private long price;

    /**
     * Null until set.
     */
    private VoucherQuantity quantity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public VoucherQuantity getQuantity() {
        return quantity;
    }

    public void setQuantity(VoucherQuantity quantity) {
        this.quantity = quantity;
    }
}
