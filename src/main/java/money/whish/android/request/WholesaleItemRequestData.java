package money.whish.android.request;

import java.io.Serializable;

/**
 * One item of a wholesale order: the item id, how many, and the price the user confirmed
 * (0 until the server asks for a confirmation).
 */
public class WholesaleItemRequestData implements Serializable {

    private long id;

    private int quantity;

    private long price;

    public WholesaleItemRequestData() {
    }

    public WholesaleItemRequestData(long id, int quantity, long price) {
        this.id = id;
        this.quantity = quantity;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
