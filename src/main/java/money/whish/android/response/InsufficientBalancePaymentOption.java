package money.whish.android.response;

import java.io.Serializable;

/**
 * One choice offered when the balance is too low (reply extra "insufficient_payment_options").
 */
public class InsufficientBalancePaymentOption implements Serializable {

    private int id;

    private String type;

    private String label;

    /** For an "external" option: the price of paying this sale outside, with its payment page. */
    private ResponseFetchPrice result;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ResponseFetchPrice getResult() {
        return result;
    }

    public void setResult(ResponseFetchPrice result) {
        this.result = result;
    }
}
