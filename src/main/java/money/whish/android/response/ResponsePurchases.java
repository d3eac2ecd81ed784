/*
 * Pairs a SettlementSummaryResponseAll summary with a list of MyLogsResponse details; both are
 * stored and returned unchanged and may be null.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ResponsePurchases implements Serializable {
    private SettlementSummaryResponseAll summary;
    private List<MyLogsResponse> details;

    public List<MyLogsResponse> getDetails() {
        return details;
    }

    public SettlementSummaryResponseAll getSummary() {
        return summary;
    }

    public void setDetails(List<MyLogsResponse> details) {
        this.details = details;
    }

    public void setSummary(SettlementSummaryResponseAll summary) {
        this.summary = summary;
    }
}
