/*
 * Extends RequestBaseSale with an id, a country code, a phone number and an amount, each held
 * behind a getter and setter.
 */
package money.whish.android.request;

public class TransferRequest extends RequestBaseSale {
    private String id;
    private String countryCode;
    private String msisdn;
    /**
     * Whole-number int, so it cannot hold a fractional amount, and an amount that was never set
     * reads as 0.
     */
    private int amount;

    public int getAmount() {
        return amount;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getId() {
        return id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    @Override
    public String toString() {
        // Unlike the other sale request classes here, prints its own fields first and appends the
        // parent's toString last.
        return "TransferRequest{" +
                "id='" + id + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", amount=" + amount +
                ", super = " + super.toString() +
                '}';
    }
}
