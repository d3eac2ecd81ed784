/*
 * Base class that holds the fields shared by the sale requests here: a confirmation string, the
 * chosen credit card id and its security code, a URL data id, an option id, an external payment
 * flag, a free-form extra map, and a price with a flag for fetching it. Every subclass shown here
 * except InternationalTopupRequest appends this class's toString output to its own.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.HashMap;

public class RequestBaseSale implements Serializable {
    private String confirmation;
    /**
     * Starts at -1 rather than 0 until a card id is set.
     */
    private long creditCardId = -1;
    private String creditCardSecurityCode;
    private String urlDataId;
    private Integer optionId;
    private boolean externalPayment;
    /**
     * May be null; the getter returns the map itself, so edits made through it change this
     * request.
     */
    private HashMap<String, Object> extra;
    /**
     * fetchPrice is false and price is 0 until set; price holds whole numbers only.
     */
    private boolean fetchPrice = false;
    private long price;

    public String getConfirmation() {
        return confirmation;
    }

    public long getCreditCardId() {
        return creditCardId;
    }

    public String getCreditCardSecurityCode() {
        return creditCardSecurityCode;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public long getPrice() {
        return price;
    }

    public String getUrlDataId() {
        return urlDataId;
    }

    public boolean isExternalPayment() {
        return externalPayment;
    }

    public boolean isFetchPrice() {
        return fetchPrice;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }

    public void setCreditCardSecurityCode(String creditCardSecurityCode) {
        this.creditCardSecurityCode = creditCardSecurityCode;
    }

    public void setExternalPayment(boolean externalPayment) {
        this.externalPayment = externalPayment;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    public void setFetchPrice(boolean fetchPrice) {
        this.fetchPrice = fetchPrice;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setUrlDataId(String urlDataId) {
        this.urlDataId = urlDataId;
    }

    /**
     * Leaves out confirmation and externalPayment; extra prints through HashMap's own toString as
     * key=value pairs.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestBaseSale{");
        sb.append("creditCardId=").append(creditCardId);
        sb.append(", fetchPrice=").append(fetchPrice);
        sb.append(", price=").append(price);
        sb.append(", urlDataId='").append(urlDataId).append('\'');
        sb.append(", optionId=").append(optionId);
        sb.append(", creditCardSecurityCode='").append(creditCardSecurityCode).append('\'');
        sb.append(", extra=").append(extra);
        sb.append('}');
        return sb.toString();
    }
}
