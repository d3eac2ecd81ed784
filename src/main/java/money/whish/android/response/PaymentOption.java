package money.whish.android.response;

import java.io.Serializable;

/**
 * A way to pay from the homepage menu's paymentOptions: its id, type ("creditcard", "external", ...), label, the price shown for the current item and, for external payments, the fetched price.
 */
public class PaymentOption implements Serializable {

    private int id;

    private String type;

    private String label;

    private String price;

    private String format;

    private String currency;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ResponseFetchPrice getResult() {
        return result;
    }

    public void setResult(ResponseFetchPrice result) {
        this.result = result;
    }
}
