/*
 * Pays a bill given its id, a contact string and an amount, on top of the sale fields inherited
 * from RequestBaseSale.
 */
package money.whish.android.request;

public class PayBillRequest extends RequestBaseSale {
    private long id;
    private String contact;
    /**
     * Boxed Double: it is null until set and can hold fractional amounts, unlike the long amounts
     * in other requests.
     */
    private Double amount;

    public Double getAmount() {
        return amount;
    }

    public String getContact() {
        return contact;
    }

    public long getId() {
        return id;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Prints this class's fields first and appends the parent's output at the end.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PayBillRequest{");
        sb.append("id=").append(id);
        sb.append(", contact='").append(contact).append('\'');
        sb.append(", amount=").append(amount).append('\'');
        sb.append(", ").append(" super = ").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
