/*
 * Holds a voucher item's data: id, name, image, an Integer-keyed price map, a quantity, a current
 * price, a price object, help text, and nested Voucher and VoucherTopup settings. It extends
 * ItemDataResponse, and getQuantity is the only getter that does more than return a field.
 */
package money.whish.android.response;

import java.util.HashMap;

public class VoucherResponseData extends ItemDataResponse {

    private String id;
    private String name;
    private String image;
    private HashMap<Integer, String> prices;
    private VoucherQuantity quantity;
    /**
     * A primitive long kept apart from prices and price; nothing here keeps the three in step.
     */
    private long currentPrice;
    private VoucherTopup topup;
    private Voucher voucher;
    private String help;
    private VoucherPrice price;

    public long getCurrentPrice() {
        return currentPrice;
    }

    public String getHelp() {
        return help;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public VoucherPrice getPrice() {
        return price;
    }

    public HashMap<Integer, String> getPrices() {
        return prices;
    }

    /**
     * Returns a new VoucherQuantity when none is set, without storing it. Each call then gives a
     * fresh object, so changes made to it are lost.
     */
    public VoucherQuantity getQuantity() {
        return quantity == null ? new VoucherQuantity() : quantity;
    }

    public VoucherTopup getTopup() {
        return topup;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public void setCurrentPrice(long currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(VoucherPrice price) {
        this.price = price;
    }

    public void setPrices(HashMap<Integer, String> prices) {
        this.prices = prices;
    }

    public void setQuantity(VoucherQuantity quantity) {
        this.quantity = quantity;
    }

    public void setTopup(VoucherTopup topup) {
        this.topup = topup;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }
}
