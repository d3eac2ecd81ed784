/*
 * Describes the top-up options for an account: a label, three allow flags, and data objects for
 * airtime and credit-card top-up. The flags and the data are separate fields. The class does not
 * require the data to be present when its flag is true, so callers should check both.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseTopupAccount implements Serializable {
    private ResponseAirtimeData airtimeData;
    private ResponseCreditCardTopupData creditCardTopupData;
    private String topupLabel;
    /**
     * Each allow flag is false when no value has been set.
     */
    private boolean allowAirtime;
    private boolean allowNearest;
    private boolean allowCreditCard;

    public ResponseAirtimeData getAirtimeData() {
        return airtimeData;
    }

    public ResponseCreditCardTopupData getCreditCardTopupData() {
        return creditCardTopupData;
    }

    public String getTopupLabel() {
        return topupLabel;
    }

    public boolean isAllowAirtime() {
        return allowAirtime;
    }

    public boolean isAllowCreditCard() {
        return allowCreditCard;
    }

    public boolean isAllowNearest() {
        return allowNearest;
    }

    public void setAirtimeData(ResponseAirtimeData airtimeData) {
        this.airtimeData = airtimeData;
    }

    public void setAllowAirtime(boolean allowAirtime) {
        this.allowAirtime = allowAirtime;
    }

    public void setAllowCreditCard(boolean allowCreditCard) {
        this.allowCreditCard = allowCreditCard;
    }

    public void setAllowNearest(boolean allowNearest) {
        this.allowNearest = allowNearest;
    }

    public void setCreditCardTopupData(ResponseCreditCardTopupData creditCardTopupData) {
        this.creditCardTopupData = creditCardTopupData;
    }

    public void setTopupLabel(String topupLabel) {
        this.topupLabel = topupLabel;
    }
}
