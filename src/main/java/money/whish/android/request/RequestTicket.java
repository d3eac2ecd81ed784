package money.whish.android.request;

import java.io.Serializable;
import java.util.Objects;

import money.whish.android.response.SeatResponse;

/**
 * A seat chosen on the event stage. Two tickets are equal when they hold the same seat.
 */
public class RequestTicket implements Serializable {

    private SeatResponse seat;

    public SeatResponse getSeat() {
        return seat;
    }

    public void setSeat(SeatResponse seat) {
        this.seat = seat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RequestTicket)) return false;
        return Objects.equals(seat, ((RequestTicket) o).seat);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(seat);
    }
}
