/*
 * Requests an external top-up by id, with an amount string and an optional pricing id, on top of
 * the shared sale fields from RequestBaseSale.
 */
package money.whish.android.request;

public class RequestTopupExternal extends RequestBaseSale {
    private long id;
    private String amount;
    /**
     * Boxed Integer, so it stays null when not set.
     */
    private Integer pricingId;

    public String getAmount() {
        return amount;
    }

    public long getId() {
        return id;
    }

    public Integer getPricingId() {
        return pricingId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPricingId(Integer pricingId) {
        this.pricingId = pricingId;
    }

    /**
     * Starts with the parent's output, then prints id, amount and pricingId.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestTopupExternal{");
        sb.append("super = ").append(super.toString());
        sb.append("id=").append(id);
        sb.append(", amount='").append(amount).append('\'');
        sb.append(", pricingId =").append(pricingId);
        sb.append('}');
        return sb.toString();
    }
}
