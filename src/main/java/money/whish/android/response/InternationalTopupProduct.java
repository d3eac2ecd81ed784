/*
 * Describes one product inside an InternationalTopupCategory: display strings, a voucher flag, two
 * long exchange rates, a map of per-unit costs keyed by Integer, and a long minimum and maximum
 * amount. Accessors read or write one field each; getCostLabel and getPriceLabel map null to an
 * empty string, while the other strings return null when unset and the numbers read 0. No check
 * ties minAmount to maxAmount or the rates to the labels, so any such rule rests with the code
 * that fills and reads this object.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.HashMap;

public class InternationalTopupProduct implements Serializable {
    private String image;
    private int id;
    private String subName;
    private String name;
    private String costLabel;
    private boolean voucher;
    private String validityPeriod;
    private String currency;
    private String priceLabel;
    private String receivableAmount;
    /**
     * Whole-number rates; this class applies no scaling or conversion to them.
     */
    private long costExchangeRate;
    private long priceExchangeRate;
    /**
     * Keyed by Integer with Long values, and the getter returns this same map, so edits made
     * through it change this product.
     */
    private HashMap< Integer, Long> costsPerUnit;
    /**
     * Both amounts default to 0 when unset, so a caller reading the range from an unfilled product
     * sees 0 to 0.
     */
    private long minAmount;
    private long maxAmount;

    public long getCostExchangeRate() {
        return costExchangeRate;
    }
    public String getCostLabel() {
        // Returns "" for a null label, the same way getPriceLabel does.
        return costLabel==null? "":costLabel;
    }
    public HashMap<Integer, Long> getCostsPerUnit() {
        return costsPerUnit;
    }
    public String getCurrency() {
        return currency;
    }
    public int getId() {
        return id;
    }
    public String getImage() {
        return image;
    }
    public long getMaxAmount() {
        return maxAmount;
    }
    public long getMinAmount() {
        return minAmount;
    }
    public String getName() {
        return name;
    }
    public long getPriceExchangeRate() {
        return priceExchangeRate;
    }
    public String getPriceLabel() {
        return priceLabel==null? "":priceLabel;
    }
    public String getReceivableAmount() {
        return receivableAmount;
    }
    public String getSubName() {
        return subName;
    }
    public String getValidityPeriod() {
        return validityPeriod;
    }
    public boolean isVoucher() {
        return voucher;
    }
    public void setCostExchangeRate(long costExchangeRate) {
        this.costExchangeRate = costExchangeRate;
    }
    public void setCostLabel(String costLabel) {
        this.costLabel = costLabel;
    }
    public void setCostsPerUnit(HashMap<Integer, Long> costsPerUnit) {
        this.costsPerUnit = costsPerUnit;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setImage(String image) {
        this.image = image;
    }
    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }
    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setPriceExchangeRate(long priceExchangeRate) {
        this.priceExchangeRate = priceExchangeRate;
    }
    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }
    public void setReceivableAmount(String receivableAmount) {
        this.receivableAmount = receivableAmount;
    }
    public void setSubName(String subName) {
        this.subName = subName;
    }
    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
    public void setVoucher(boolean voucher) {
        this.voucher = voucher;
    }
}
