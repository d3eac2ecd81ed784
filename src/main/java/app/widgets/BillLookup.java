/*
 * Holds a bill lookup's result: the contact string returned with it and its list of bill entries.
 * It is Serializable so it can travel as one object.
 */
package app.widgets;

import java.io.Serializable;
import java.util.ArrayList;

import money.whish.android.response.GetBillBean;

public class BillLookup implements Serializable {
    private String retrievedContact;
    private ArrayList<GetBillBean> tickets;

    /**
     * Null or empty gives "". Any other value gets one trailing space, e.g. "5551234" becomes
     * "5551234 ".
     */
    public String getFormattedContact() {
        if (this.retrievedContact == null || this.retrievedContact.isEmpty()) {
            return "";
        }
        StringBuilder profilelData = new StringBuilder();
        profilelData.append(this.retrievedContact);
        profilelData.append(" ");
        return profilelData.toString();
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public ArrayList<GetBillBean> getTickets() {
        return this.tickets;
    }

    public void setRetrievedContact(String retrievedContact) {
        this.retrievedContact = retrievedContact;
    }

    public void setTickets(ArrayList<GetBillBean> tickets) {
        this.tickets = tickets;
    }
}
