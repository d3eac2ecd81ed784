/*
 * Carries the text and payment choices for a top-up item: title, header, hint, note and select
 * strings, a list of payment entries and a default payment id. It extends ItemDataResponse and
 * adds a toString that prints every field, including the list.
 */
package money.whish.android.response;

import java.util.ArrayList;

public class TopupDataResponse extends ItemDataResponse {
    private String title;
    private String header;
    private String hint;
    private String note;
    private ArrayList<ResponseCurrencyExternalTopupData> payments;
    /**
     * Primitive int, so it is 0 when not set; nothing here checks it against the payments list.
     */
    private int defaultPaymentId;
    private String select;

    public int getDefaultPaymentId() {
        return defaultPaymentId;
    }

    public String getHeader() {
        return header;
    }

    public String getHint() {
        return hint;
    }

    public String getNote() {
        return note;
    }

    public ArrayList<ResponseCurrencyExternalTopupData> getPayments() {
        return payments;
    }

    public String getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public void setDefaultPaymentId(int defaultPaymentId) {
        this.defaultPaymentId = defaultPaymentId;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPayments(ArrayList<ResponseCurrencyExternalTopupData> payments) {
        this.payments = payments;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The payments list prints through ArrayList.toString, which calls each entry's toString; a
     * null list prints as null.
     */
    @Override
    public String toString() {
        return "TopupDataResponse{" +
                "title='" + title + '\'' +
                ", header='" + header + '\'' +
                ", hint='" + hint + '\'' +
                ", note='" + note + '\'' +
                ", select='" + select + '\'' +
                ", payments=" + payments +
                ", defaultPaymentId=" + defaultPaymentId +
                '}';
    }
}
