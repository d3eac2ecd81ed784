/*
 * Groups several SettlementSummaryResponse entries with overall profit and sales totals and a
 * print type, as one Serializable object. The totals are stored as strings and are not computed
 * from the entries here.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class SettlementSummaryResponseAll implements Serializable {

    private List<SettlementSummaryResponse> settlementSummaryResponses;
    /**
     * Starts at 1 until setPrintType changes it.
     */
    private int printType = 1;
    /**
     * Stored as given; nothing here checks that the text is numeric or that it matches the
     * entries.
     */
    private String totalProfit;
    private String totalSales;

    public int getPrintType() {
        return printType;
    }

    public List<SettlementSummaryResponse> getSettlementSummaryResponses() {
        return settlementSummaryResponses;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setSettlementSummaryResponses(List<SettlementSummaryResponse> settlementSummaryResponses) {
        this.settlementSummaryResponses = settlementSummaryResponses;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }
}
