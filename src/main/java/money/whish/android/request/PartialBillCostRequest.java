package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of sale/bill/cost: the bill and the part of it to pay.
 */
public class PartialBillCostRequest implements Serializable {

    private long id;

    private Double amount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
