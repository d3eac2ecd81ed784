/*
 * Describes one priced phone entry with a capacity, color, id, images, a single numeric price and
 * a map of further prices keyed by integer. All fields are plain properties with no checks or
 * defaults.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PhonePrice implements Serializable {

    private String capacity;
    private PhoneColor color;
    private int id;

    private List<String> images;
    /**
     * A primitive double, so an absent price reads as 0.0. It is kept apart from the prices map,
     * and neither is derived from the other.
     */
    private double price;

    private HashMap<Integer, String> prices;

    public String getCapacity() {
        return capacity;
    }

    public PhoneColor getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public double getPrice() {
        return price;
    }

    public HashMap<Integer, String> getPrices() {
        return prices;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public void setColor(PhoneColor color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPrices(HashMap<Integer, String> prices) {
        this.prices = prices;
    }

    @Override
    public String toString() {
        // Leaves out the prices map.
        return "PhonePrice{" +
                "id=" + id +
                ", capacity='" + capacity + '\'' +
                ", color=" + color +
                ", price=" + price +
                ", images=" + images +
                '}';
    }

}
