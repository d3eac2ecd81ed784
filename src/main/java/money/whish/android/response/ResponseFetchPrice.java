/*
 * Carries a price as a long together with dialog text, yes and no button labels, and a
 * Response3dSecureCreditCard object under urlData. The accessors store and return each value
 * unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseFetchPrice implements Serializable {
    private String dialog;
    private String buttonYes;
    private String buttonNo;
    /**
     * Whole-number long that is 0 when unset; the class applies no scaling or currency to it.
     */
    private long price;
    private Response3dSecureCreditCard urlData;

    public String getButtonNo() {
        return buttonNo;
    }

    public String getButtonYes() {
        return buttonYes;
    }

    public String getDialog() {
        return dialog;
    }

    public long getPrice() {
        return price;
    }

    public Response3dSecureCreditCard getUrlData() {
        return urlData;
    }

    public void setButtonNo(String buttonNo) {
        this.buttonNo = buttonNo;
    }

    public void setButtonYes(String buttonYes) {
        this.buttonYes = buttonYes;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setUrlData(Response3dSecureCreditCard urlData) {
        this.urlData = urlData;
    }

    @Override
    public String toString() {
        // Lists every field; urlData appears through its own toString, or as null.
        return "ResponseFetchPrice{" +
                "dialog='" + dialog + '\'' +
                ", buttonYes='" + buttonYes + '\'' +
                ", buttonNo='" + buttonNo + '\'' +
                ", price=" + price +
                ", urlData=" + urlData +
                '}';
    }
}
