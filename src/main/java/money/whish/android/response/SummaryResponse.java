/*
 * Top-level summary payload holding the action and style lists beside the summary rows and the
 * overall totals. Rows and totals refer to styles by Long id, while the style objects themselves
 * are held only in the styles list here.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class SummaryResponse implements Serializable {
    /**
     * Every list field is null until set; nothing here substitutes an empty list.
     */
    private ArrayList<ActivityItemActionResponse> actions;
    private ArrayList<ActivityItemStyleResponse> styles;
    private ArrayList<SummaryDetailsResponse> summaries;
    private ArrayList<SummaryTotalResponse> totals;

    public ArrayList<ActivityItemActionResponse> getActions() {
        return actions;
    }

    public ArrayList<ActivityItemStyleResponse> getStyles() {
        return styles;
    }

    public ArrayList<SummaryDetailsResponse> getSummaries() {
        return summaries;
    }

    public ArrayList<SummaryTotalResponse> getTotals() {
        return totals;
    }

    public void setActions(ArrayList<ActivityItemActionResponse> actions) {
        this.actions = actions;
    }

    public void setStyles(ArrayList<ActivityItemStyleResponse> styles) {
        this.styles = styles;
    }

    public void setSummaries(ArrayList<SummaryDetailsResponse> summaries) {
        this.summaries = summaries;
    }

    public void setTotals(ArrayList<SummaryTotalResponse> totals) {
        this.totals = totals;
    }
}
