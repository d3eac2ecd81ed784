/*
 * Describes one summary row: a service name, id, count and amount, an optional style id, two
 * collapse flags, and nested service details and totals. The SummaryServiceDetailsResponse and
 * SummaryTotalResponse lists sit below the row, so one row can expand into per-service breakdowns.
 * All state lives in plain fields that the getters and setters move in and out without checks.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class SummaryDetailsResponse implements Serializable {
    private String service;
    private long id;
    private int count;
    private String amount;
    /**
     * Boxed Long, so it is null when no style is given, and unboxing it into a long without a
     * check throws NullPointerException.
     */
    private Long styleId;
    private boolean enableCollapse;
    /**
     * Both flags default to false and are set independently; setting enableCollapse to false does
     * not clear collapsed.
     */
    private boolean collapsed;
    private ArrayList<SummaryServiceDetailsResponse> serviceDetails;
    private ArrayList<SummaryTotalResponse> totals;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public long getId() {
        return id;
    }

    public String getService() {
        return service;
    }

    public ArrayList<SummaryServiceDetailsResponse> getServiceDetails() {
        return serviceDetails;
    }

    public Long getStyleId() {
        return styleId;
    }

    public ArrayList<SummaryTotalResponse> getTotals() {
        return totals;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean isEnableCollapse() {
        return enableCollapse;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnableCollapse(boolean enableCollapse) {
        this.enableCollapse = enableCollapse;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setServiceDetails(ArrayList<SummaryServiceDetailsResponse> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public void setStyleId(Long styleId) {
        this.styleId = styleId;
    }

    public void setTotals(ArrayList<SummaryTotalResponse> totals) {
        this.totals = totals;
    }
}
