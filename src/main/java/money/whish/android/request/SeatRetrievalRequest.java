package money.whish.android.request;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Asks the server to hold a number of seats of one seat type for an event. The reply's retrievalId
 * is what the reservation then refers to.
 */
@Getter
@Setter
public class SeatRetrievalRequest implements Serializable {
    private long eventId;
    private long seatTypeId;
    private int quantity;
}
