/*
 * Extends RequestBaseSale with a denomination id and an item count, exposed through plain
 * accessors.
 */
package money.whish.android.request;

public class SaleItemRequest extends RequestBaseSale {
    private String denominationId;
    private int numberOfItems;

    public String getDenominationId() {
        return denominationId;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public void setDenominationId(String denominationId) {
        this.denominationId = denominationId;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    @Override
    public String toString() {
        // Puts the parent's toString output first, so the base sale fields appear before
        // denominationId and numberOfItems.
        return "SaleItemRequest{" +
                "super = " + super.toString() +
                "denominationId=" + denominationId +
                ", numberOfItems=" + numberOfItems +
                '}';
    }
}
