/*
 * Holds the fields of one bill as plain values: text fields, a price map keyed by Integer, long
 * ids and prices, and two double amounts. Each accessor reads or writes one field, and
 * getShortCode is the only one that turns a missing value into an empty string. Numeric fields
 * read 0 and the other strings read null when they were never set.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.HashMap;

public class GetBillBean implements Serializable {

    private String msisdn;
    private String description;
    private String issueDate;
    private long currentPrice;
    /**
     * Keyed by Integer with String values, and null until setPrices is called; the getter returns
     * this same map.
     */
    private HashMap<Integer, String> prices;
    private String shortCode;
    private long topupVoucherId;
    /**
     * Held as a double, unlike the long currentPrice, so a fractional value such as 12.5 fits, but
     * sums of doubles can carry binary rounding.
     */
    private double amount;
    private double additionalFees;
    private String deductibleAmountText;

    public String getDescription() {
        return description;
    }
    public String getIssueDate() {
        return issueDate;
    }
    public String getMsisdn() {
        return msisdn;
    }
    public String getShortCode() {
        // Returns "" rather than null, so callers can call methods such as length() on the result
        // without a null check.
        return shortCode==null ? "":shortCode;
    }
    public long getCurrentPrice() {
        return currentPrice;
    }
    public HashMap<Integer, String> getPrices() {
        return prices;
    }
    public long getTopupVoucherId() {
        return topupVoucherId;
    }

    public double getAmount() {
        return amount;
    }

    public double getAdditionalFees() {
        return additionalFees;
    }

    public String getDeductibleAmountText() {
        return deductibleAmountText;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }
    public void setCurrentPrice(long currentPrice) {
        this.currentPrice = currentPrice;
    }
    public void setPrices(HashMap<Integer, String> prices) {
        this.prices = prices;
    }
    public void setTopupVoucherId(long topupVoucherId) {
        this.topupVoucherId = topupVoucherId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAdditionalFees(double additionalFees) {
        this.additionalFees = additionalFees;
    }

    public void setDeductibleAmountText(String deductibleAmountText) {
        this.deductibleAmountText = deductibleAmountText;
    }
}
