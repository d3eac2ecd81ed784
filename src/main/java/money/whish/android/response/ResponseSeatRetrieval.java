/*
 * Holds a long retrieval id, a list of ResponseSeat and a total price label string.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseSeatRetrieval implements Serializable {
    /**
     * Sets the serialization id to 1, so reading stored objects does not depend on the default id
     * computed from the class.
     */
    private static final long serialVersionUID = 1L;

    private long retrievalId;
    private List<ResponseSeat> seats;
    private String totalPriceLabel;

    public long getRetrievalId() {
        return retrievalId;
    }

    public List<ResponseSeat> getSeats() {
        return seats;
    }

    public String getTotalPriceLabel() {
        return totalPriceLabel;
    }

    public void setRetrievalId(long retrievalId) {
        this.retrievalId = retrievalId;
    }

    public void setSeats(List<ResponseSeat> seats) {
        this.seats = seats;
    }

    public void setTotalPriceLabel(String totalPriceLabel) {
        this.totalPriceLabel = totalPriceLabel;
    }
}
