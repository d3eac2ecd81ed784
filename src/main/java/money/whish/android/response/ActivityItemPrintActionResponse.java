/*
 * Print action subtype, chosen when the action type is print. It adds lists of ActivityItemHeader
 * header and footer lines to what ActivityItemActionResponseWithIds provides, and both lists are
 * null until set.
 */
package money.whish.android.response;

import java.util.ArrayList;

public class ActivityItemPrintActionResponse extends ActivityItemActionResponseWithIds {
    private ArrayList<ActivityItemHeader> printingHeaders;

    public ArrayList<ActivityItemHeader> getPrintingFooter() {
        return printingFooter;
    }

    public ArrayList<ActivityItemHeader> getPrintingHeaders() {
        return printingHeaders;
    }

    public void setPrintingFooter(ArrayList<ActivityItemHeader> printingFooter) {
        this.printingFooter = printingFooter;
    }

    public void setPrintingHeaders(ArrayList<ActivityItemHeader> printingHeaders) {
        this.printingHeaders = printingHeaders;
    }

    private ArrayList<ActivityItemHeader> printingFooter;

}
