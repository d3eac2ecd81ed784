/*
 * Carries one log entry: a batch flag, a count, a batch id, a date and a list of sale details. It
 * also derives a display denomination and picture from the first detail.
 */
package money.whish.android.response;

import java.util.List;

public class MyLogInvoiceResponse extends BaseResponse {
    public boolean batch;
    public int count;
    public long batch_id;
    public String date;
    private List<SaleItemResponseBeanNew> logDetails;

    public long getBatch_id() {
        return batch_id;
    }

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    /**
     * Reads only the first detail; a null or empty logDetails gives "" instead of null. Example:
     * with two details whose denominations are A and B, this returns A.
     */
    public String getDenominationName() {
        if (logDetails != null && !logDetails.isEmpty())
            return logDetails.get(0).getDenomination();
        return "";
    }

    public List<SaleItemResponseBeanNew> getLogDetails() {
        return logDetails;
    }

    /**
     * Same rule as getDenominationName, applied to the picture of the first detail.
     */
    public String getPicture() {
        if (logDetails != null && !logDetails.isEmpty())
            return logDetails.get(0).getPicture();
        return "";
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public void setBatch_id(long batch_id) {
        this.batch_id = batch_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLogDetails(List<SaleItemResponseBeanNew> logDetails) {
        this.logDetails = logDetails;
    }



    @Override
    public String toString() {
        // Lists the stored fields only; the derived denomination and picture are left out.
        return "MyLogInvoiceResponse{" +
                "batch=" + batch +
                ", count=" + count +
                ", batch_id=" + batch_id +
                ", date='" + date + '\'' +
                ", logDetails=" + logDetails +
                '}';
    }
}
