/*
 * Holds three plain strings, html, callback and id, each returned exactly as set. None has a
 * default, so an absent value stays null.
 */
package money.whish.android.response;

import java.io.Serializable;

public class Response3dSecureCreditCard implements Serializable {
    private String callback;
    private String html;
    private String id;

    /**
     * The no-argument constructor allows bean-style creation before setters run.
     */
    public Response3dSecureCreditCard() {

    }

    //<editor-fold desc="getters">
    public String getCallback() {
        return this.callback;
    }

    public String getHtml() {
        return this.html;
    }

    public String getId() {
        return this.id;
    }

    //</editor-fold>

    //<editor-fold desc="setters">
    public void setCallback(String val) {
        this.callback = val;
    }

    public void setHtml(String val) {
        this.html = val;
    }

    public void setId(String val) {
        this.id = val;
    }
    //</editor-fold>
}
