package money.whish.android.response;

import java.io.Serializable;

/**
 * A header or footer line of a printed receipt: its type ("text", "image", ...), value (text or image URL) and print style id.
 */
public class ActivityItemHeader implements Serializable {

    private String type;

    private String value;

    private Long style;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getStyle() {
        return style;
    }

    public void setStyle(Long style) {
        this.style = style;
    }
}
