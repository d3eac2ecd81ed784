/*
 * Names the person reserving seats by name, phone and email, and holds the retrieval id that ties
 * the reservation to seats already held. Strings start null and the id starts at 0 until set.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of sale/event/reserve: who reserves the retrieved seats.
 */
public class ReserveEventRequest implements Serializable {

    private String name;

    private String phoneNumber;

    private String emailAddress;

    /**
     * Taken from the retrievalId of a seat-retrieval reply. It is a primitive long, so an unset id
     * reads as 0.
     */
    private long retrievalId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public long getRetrievalId() {
        return retrievalId;
    }

    public void setRetrievalId(long retrievalId) {
        this.retrievalId = retrievalId;
    }
}
