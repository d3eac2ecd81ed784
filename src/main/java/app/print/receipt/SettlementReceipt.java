/*
 * Builds the printer bytes for a settlement summary: a date and time line, one "count x
 * denomination" line per settlement entry, then the sales figure and, only when a profit is given,
 * a profit line.
 */
package app.print.receipt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.printer.ReceiptBuilder;

import money.whish.android.response.SettlementSummaryDetails;

public class SettlementReceipt implements Printable {
    public List<SettlementSummaryDetails> settlements;
    public String sales;
    public String profit;

    public SettlementReceipt(List<SettlementSummaryDetails> settlements, String sales, String profit) {
        this.settlements = settlements;
        this.sales = sales;
        this.profit = profit;
    }

    @Override
    public byte[] render() {
        // The "HH" pattern gives a 24-hour clock. The time comes
        // from the device clock, not from the settlement data.
        String format = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
        ReceiptBuilder builder = new ReceiptBuilder();
        String date;
        // If date formatting throws, the date becomes empty and the line still prints with just
        // the time.
        try {
            date = new SimpleDateFormat("yyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        builder.appendFontText(new StringBuilder().append("Date: ").append(date).append(" ").append(format).toString(), null, false, false);
        builder.newLine();
        // Entries print in list order, one per line; the settlements list must be non-null or this
        // loop throws NullPointerException.
        for (SettlementSummaryDetails settlementSummaryDetails : this.settlements) {
            builder.appendFontText(settlementSummaryDetails.getNumber() + " x " + settlementSummaryDetails.getDenomination() + "\n", null, false, false);
        }
        // A null or empty profit switches the label: with sales "500" and profit "" this prints
        // "Total: 500" alone, while profit "20" gives "Sales: 500" then "Profit: 20".
        boolean hasProfit = this.profit != null && !this.profit.isEmpty();
        builder.appendFontText(new StringBuilder().append(hasProfit ? "Sales: " : "Total: ").append(this.sales).toString(), "normal", false, true);
        if (hasProfit) {
            builder.appendFontText(new StringBuilder().append("Profit: ").append(this.profit).toString(), "normal", false, true);
        }
        builder.newLine();
        return builder.buffer;
    }
}
