/*
 * Extends RequestBaseSale with a denomination id, an item count and a recipient phone number, all
 * stored as given by the setters.
 */
package money.whish.android.request;

public class TopupRequest extends RequestBaseSale {
    private String denominationId;
    /**
     * Primitive int, so a count that was never set reads as 0.
     */
    private int numberOfItems;
    private String recipientMsisdn;

    public String getDenominationId() {
        return denominationId;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public String getRecipientMsisdn() {
        return recipientMsisdn;
    }

    public void setDenominationId(String denominationId) {
        this.denominationId = denominationId;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }

    public void setRecipientMsisdn(String recipientMsisdn) {
        this.recipientMsisdn = recipientMsisdn;
    }

    @Override
    public String toString() {
        // Starts with the parent's toString output, then adds this class's three fields, of which
        // only the recipient number is quoted.
        return "TopupRequest{" +
                "super = " + super.toString() +
                " denominationId=" + denominationId +
                ", numberOfItems=" + numberOfItems +
                ", recipientMsisdn='" + recipientMsisdn + '\'' +
                '}';
    }
}
