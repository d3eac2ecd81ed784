/*
 * Pairs a display value string with a nullable Long style id; ActivityResponse keeps a list of
 * these as its details.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ActivityMainDetails implements Serializable {
    private Long styleId;

    public Long getStyleId() {
        return styleId;
    }

    public String getValue() {
        return value;
    }

    public void setStyleId(Long styleId) {
        this.styleId = styleId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;
}
