/*
 * Extends RequestBaseSale with delivery details, an item count, a payment option id and a price
 * id, each held in a field with a getter and setter. Nothing is validated, so any count, including
 * zero or a negative one, is stored exactly as given.
 */
package money.whish.android.request;

public class SaleItemDeliveryRequest extends RequestBaseSale {
    private RequestDeliverDetails delivery;
    private int numberOfItems;
    private String paymentOptionId;
    private int priceId;

    public RequestDeliverDetails getDelivery() {
        return delivery;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public String getPaymentOptionId() {
        return paymentOptionId;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setDelivery(RequestDeliverDetails delivery) {
        this.delivery = delivery;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public void setPaymentOptionId(String paymentOptionId) {
        this.paymentOptionId = paymentOptionId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }
}
