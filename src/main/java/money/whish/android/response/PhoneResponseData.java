/*
 * Holds the data for a phone item: a name, images, label strings for capacity, color, price and
 * button, a list of options, a list of priced entries and a quantity. Values pass through
 * unchanged with no defaults, so absent ones stay null.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class PhoneResponseData extends ItemDataResponse implements Serializable {
    private String button;
    private String capacityLabel;
    private String colorLabel;
    private List<String> images;
    private String name;
    private List<PhoneOption> options;
    private String priceLabel;
    /**
     * Each PhonePrice carries its own capacity, color, price and images, alongside the images list
     * above.
     */
    private List<PhonePrice> prices;
    private VoucherQuantity quantity;

    public String getButton() {
        return button;
    }

    public String getCapacityLabel() {
        return capacityLabel;
    }

    public String getColorLabel() {
        return colorLabel;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public List<PhoneOption> getOptions() {
        return options;
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public List<PhonePrice> getPrices() {
        return prices;
    }

    public VoucherQuantity getQuantity() {
        return quantity;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setCapacityLabel(String capacityLabel) {
        this.capacityLabel = capacityLabel;
    }

    public void setColorLabel(String colorLabel) {
        this.colorLabel = colorLabel;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(List<PhoneOption> options) {
        this.options = options;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setPrices(List<PhonePrice> prices) {
        this.prices = prices;
    }

    public void setQuantity(VoucherQuantity quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        // Includes all nine fields. Each price entry is printed through PhonePrice.toString, which
        // leaves out that entry's prices map.
        return "PhoneResponseData{" +
                "name='" + name + '\'' +
                ", images=" + images +
                ", quantity=" + quantity +
                ", prices=" + prices +
                ", capacityLabel='" + capacityLabel + '\'' +
                ", colorLabel='" + colorLabel + '\'' +
                ", priceLabel='" + priceLabel + '\'' +
                ", button='" + button + '\'' +
                ", options=" + options +
                '}';
    }

}
