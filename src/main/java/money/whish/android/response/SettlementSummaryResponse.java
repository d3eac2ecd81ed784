/*
 * Holds one settlement summary entry: a date string and a list of detail rows, on top of
 * AncestorResponse. Either field can be filled through its own constructor or later through its
 * setter.
 */
package money.whish.android.response;

import java.util.List;

public class SettlementSummaryResponse extends AncestorResponse {

    private String date;
    private List<SettlementSummaryDetails> details;

    public SettlementSummaryResponse() {
    }

    /**
     * Leaves details null, so a caller reading both fields must check each one.
     */
    public SettlementSummaryResponse(String date) {
        this();
        this.date = date;
    }

    /**
     * Leaves date null; the list reference is stored as given.
     */
    public SettlementSummaryResponse(List<SettlementSummaryDetails> details) {
        this();
        this.details = details;
    }

    public String getDate() {
        return date;
    }

    public List<SettlementSummaryDetails> getDetails() {
        return details;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetails(List<SettlementSummaryDetails> details) {
        this.details = details;
    }
}
