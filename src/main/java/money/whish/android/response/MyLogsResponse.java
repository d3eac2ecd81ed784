/*
 * Pairs a date with a list of log entries; both are plain properties that stay null until set.
 */
package money.whish.android.response;

import java.util.List;

public class MyLogsResponse extends AncestorResponse {

    private String date;
    /**
     * Each entry carries its own date as well, kept separate from the date here.
     */
    private List<MyLogInvoiceResponse> myLogInvoiceResponses;

    public String getDate() {
        return date;
    }

    public List<MyLogInvoiceResponse> getMyLogInvoiceResponses() {
        return myLogInvoiceResponses;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMyLogInvoiceResponses(List<MyLogInvoiceResponse> myLogInvoiceResponses) {
        this.myLogInvoiceResponses = myLogInvoiceResponses;
    }

}
