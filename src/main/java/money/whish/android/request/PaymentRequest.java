package money.whish.android.request;

/**
 * Body of a QR payment: the QR id and the amount.
 */
public class PaymentRequest extends RequestBaseSale {

    private String id;

    private double amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
