/*
 * One seat type of an event: a long id, a name, a double price and a colour string.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * A seat type (zone) of an event.
 */
public class ResponseEventSeatType implements Serializable {

    private long id;

    private String name;

    /**
     * A double, unlike the long prices of wholesale items, so fractional prices are kept as they
     * are.
     */
    private double price;

    /**
     * Stored as an unchecked string.
     */
    private String color;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
