/*
 * Pairs a colour's display name with its hex code.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * A colour of a phone.
 */
public class PhoneColor implements Serializable {

    private String name;

    /**
     * Kept as an unchecked string. Whether it carries a leading '#' is not fixed here.
     */
    private String hex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }
}
