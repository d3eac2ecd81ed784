/*
 * Holds the result of a seat reservation: a payment id, an untyped ticket list, a double total
 * price and the raw bytes of a ticket document.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponseReserveSeats implements Serializable {
    /**
     * Fixed serialization version, so changes to the class do not alter the id that is checked
     * when a stored instance is read.
     */
    private static final long serialVersionUID = 1L;

    private long paymentId;
    private List<Object> tickets;
    private double totalprice;
    private byte[] ticketDocument;

    public long getPaymentId() {
        return paymentId;
    }

    /**
     * Returns the stored array itself, so writes to it change this object's data.
     */
    public byte[] getTicketDocument() {
        return ticketDocument;
    }

    public List<Object> getTickets() {
        return tickets;
    }

    public double getTotalprice() {
        return totalprice;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public void setTicketDocument(byte[] ticketDocument) {
        this.ticketDocument = ticketDocument;
    }

    public void setTickets(List<Object> tickets) {
        this.tickets = tickets;
    }

    public void setTotalprice(double totalprice) {
        this.totalprice = totalprice;
    }
}
