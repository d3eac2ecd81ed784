/*
 * Carries an account top-up paid by credit card: an amount and a currency id, on top of the shared
 * card and payment fields inherited from RequestBaseSale.
 */
package money.whish.android.request;

public class AccountCreditCardTopupRequest extends RequestBaseSale{
    /**
     * Kept as text, so the amount stays in whatever format the caller set.
     */
    private String amount;
    private Integer currencyId;

    public String getAmount() {
        return amount;
    }

    public Integer getCurrencyId() {
        return currencyId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrencyId(Integer currencyId) {
        this.currencyId = currencyId;
    }

    /**
     * Prints the parent's fields first, then amount; currencyId is not included.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AccountCreditCardTopupRequest{");
        sb.append("parent = ").append(super.toString());
        sb.append(" amount='").append(amount).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
