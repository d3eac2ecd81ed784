/*
 * Names a service and lists its amount-and-count entries, one level below SummaryDetailsResponse
 * in the summary tree.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class SummaryServiceDetailsResponse implements Serializable {
    private String name;
    /**
     * Declared as List, so whether it serializes depends on the concrete list stored here.
     */
    private List<SummaryServiceAmountDetailsResponse> details;

    public List<SummaryServiceAmountDetailsResponse> getDetails() {
        return details;
    }

    public String getName() {
        return name;
    }

    public void setDetails(List<SummaryServiceAmountDetailsResponse> details) {
        this.details = details;
    }

    public void setName(String name) {
        this.name = name;
    }
}
