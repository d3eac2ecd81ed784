/*
 * Holds a long id and two strings, url and callback, each stored and returned unchanged.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseTopupCreditCard implements Serializable {
    private long id;
    private String callback;
    private String url;

    public String getCallback() {
        return callback;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
