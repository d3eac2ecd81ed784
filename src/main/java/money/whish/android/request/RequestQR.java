/*
 * Pairs an id with a QR content string; both are null until set.
 */
package money.whish.android.request;

import java.io.Serializable;

public class RequestQR implements Serializable {
    private String id;
    private String qr;

    public String getId() {
        return id;
    }

    public String getQr() {
        return qr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

}
