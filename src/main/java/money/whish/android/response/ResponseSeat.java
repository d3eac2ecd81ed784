/*
 * One seat held in a retrieved reservation, with a long id, a name and a double price.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * A seat of a retrieved reservation.
 */
public class ResponseSeat implements Serializable {

    private long id;

    private String name;

    /**
     * A double, so fractional prices are kept. An unset price reads as 0.0.
     */
    private double price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
