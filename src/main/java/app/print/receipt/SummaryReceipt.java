/*
 * Renders a summary receipt whose content a print action selects: only the summary entries whose
 * ids the action lists are printed, framed by the action's header and footer items. render puts a
 * fresh builder in the shared builder field, and addPrintItem writes into that field, so
 * addPrintItem only works once render has set it. Header and footer items take their look from a
 * style found by id in the summary's style list.
 */
package app.print.receipt;

import java.util.ArrayList;

import app.printer.ReceiptBuilder;
import app.session.Session;
import app.ui.payment.UiUtils;

import money.whish.android.response.ActivityItemHeader;
import money.whish.android.response.ActivityItemPrintActionResponse;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.SummaryDetailsResponse;
import money.whish.android.response.SummaryResponse;
import money.whish.android.response.SummaryServiceAmountDetailsResponse;
import money.whish.android.response.SummaryServiceDetailsResponse;

public class SummaryReceipt implements Printable {
    public ActivityItemPrintActionResponse action;
    public ReceiptBuilder builder;
    public ArrayList<Integer> ids;
    public SummaryResponse summary;

    /**
     * The id list is read from the action once, here, so the action must be non-null; render
     * filters against this stored list.
     */
    public SummaryReceipt(SummaryResponse summaryResponse, ActivityItemPrintActionResponse action) {
        this.summary = summaryResponse;
        this.action = action;
        this.ids = action.getIds();
    }

    @Override
    public byte[] render() {
        this.builder = new ReceiptBuilder();
        ArrayList arrayList = new ArrayList();
        // Keeps only summaries whose id appears in ids, in summary order rather than ids order:
        // ids [3, 7] over summaries with ids 7, 5, 3 print 7 then 3.
        for (int i = 0; i < this.summary.getSummaries().size(); i++) {
            SummaryDetailsResponse summaryDetailsResponse = (SummaryDetailsResponse) this.summary.getSummaries().get(i);
            // The id is narrowed to int and boxed so that List.contains compares it by
            // Integer.equals against the stored ids; a boxed value of another type would never
            // match.
            if (this.ids.contains(Integer.valueOf((int) summaryDetailsResponse.getId()))) {
                arrayList.add(summaryDetailsResponse);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mAction.getPrintingHeaders() = ");
        stringBuilder.append(this.action.getPrintingHeaders());
        stringBuilder.toString();
        // Headers are optional; a null list prints nothing before the entries.
        if (this.action.getPrintingHeaders() != null) {
            for (int i2 = 0; i2 < this.action.getPrintingHeaders().size(); i2++) {
                addPrintItem((ActivityItemHeader) this.action.getPrintingHeaders().get(i2));
            }
        }
        // Each kept entry prints "count x service" and "Amount: ...", then each nonzero-count
        // amount detail of each of its service details as "count x name - amount", then one fed
        // line as a separator.
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            SummaryDetailsResponse summaryDetailsResponse2 = (SummaryDetailsResponse) arrayList.get(i3);
            ReceiptBuilder receiptBuilder = this.builder;
            stringBuilder = new StringBuilder();
            stringBuilder.append(summaryDetailsResponse2.getCount());
            stringBuilder.append(" x ");
            stringBuilder.append(summaryDetailsResponse2.getService());
            receiptBuilder.appendFontText(stringBuilder.toString(), "normal", false, false);
            receiptBuilder = this.builder;
            stringBuilder = new StringBuilder();
            stringBuilder.append("Amount: ");
            stringBuilder.append(((SummaryDetailsResponse) arrayList.get(i3)).getAmount());
            receiptBuilder.appendFontText(stringBuilder.toString(), "normal", false, false);
            if (summaryDetailsResponse2.getServiceDetails() != null) {
                for (int i4 = 0; i4 < summaryDetailsResponse2.getServiceDetails().size(); i4++) {
                    SummaryServiceDetailsResponse summaryServiceDetailsResponse = (SummaryServiceDetailsResponse) summaryDetailsResponse2.getServiceDetails().get(i4);
                    if (summaryServiceDetailsResponse.getDetails() != null) {
                        for (int i5 = 0; i5 < summaryServiceDetailsResponse.getDetails().size(); i5++) {
                            // Amount details with a zero count are left off the receipt.
                            if (((SummaryServiceAmountDetailsResponse) summaryServiceDetailsResponse.getDetails().get(i5)).getCount() != 0) {
                                ReceiptBuilder receiptBuilder2 = this.builder;
                                StringBuilder stringBuilder2 = new StringBuilder();
                                stringBuilder2.append(((SummaryServiceAmountDetailsResponse) summaryServiceDetailsResponse.getDetails().get(i5)).getCount());
                                stringBuilder2.append(" x ");
                                stringBuilder2.append(summaryServiceDetailsResponse.getName());
                                stringBuilder2.append(" - ");
                                stringBuilder2.append(((SummaryServiceAmountDetailsResponse) summaryServiceDetailsResponse.getDetails().get(i5)).getAmount());
                                receiptBuilder2.appendFontText(stringBuilder2.toString(), null, false, false);
                            }
                        }
                    }
                }
            }
            this.builder.feedLines(1);
        }
        if (this.action.getPrintingFooter() != null) {
            for (int i6 = 0; i6 < this.action.getPrintingFooter().size(); i6++) {
                addPrintItem((ActivityItemHeader) this.action.getPrintingFooter().get(i6));
            }
        }
        return this.builder.buffer;
    }

    /**
     * Prints one header or footer item into the builder that render created. A text item with no
     * matching style prints nothing; a "center" alignment goes through appendStyledLine and any
     * other alignment through appendFontText, both with the style's font size, underline and bold.
     * Item types other than the three cases below are ignored.
     */
    public final void addPrintItem(ActivityItemHeader activityItemHeader) {
        ActivityItemStyleResponse style = UiUtils.findStyleById(activityItemHeader.getStyle(), this.summary.getStyles());
        String value = activityItemHeader.getValue();
        int parseInt;
        byte[] fileCache;
        // A null type makes the String switch throw NullPointerException.
        switch (activityItemHeader.getType()) {
            case "text":
                if (style != null) {
                    if ("center".equals(style.getAlignment())) {
                        this.builder.appendStyledLine(value, style.getFontSize(), style.getUnderline(), style.getBold());
                        return;
                    }
                    this.builder.appendFontText(value, style.getFontSize(), style.getUnderline(), style.getBold());
                    return;
                }
                return;
            case "image":
                // An image item's value is a key into the session file cache; the cached bytes are
                // sent raw, and a key missing from the cache skips the item.
                fileCache = Session.instance.fileCache.get(value);
                if (fileCache != null) {
                    this.builder.appendRaw(fileCache);
                    return;
                }
                return;
            case "SKIP_LINES":
                // The value must be a decimal integer or parseInt throws NumberFormatException;
                // zero or negative counts feed no lines.
                parseInt = Integer.parseInt(value);
                if (parseInt > 0) {
                    this.builder.feedLines(parseInt);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
