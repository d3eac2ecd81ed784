/*
 * Describes a banner: an action, an id, its text and an underline start and end. All fields are
 * boxed or reference types, so each stays null when absent.
 */
package money.whish.android.response;

import java.io.Serializable;

public class BannerResponse implements Serializable {
    private String action;
    private Long id;
    private String text;
    /**
     * Boxed Integers stay null when absent, and unboxing a null one into an int throws
     * NullPointerException. Nothing here checks that start is at most end or that both fall within
     * the text's length.
     */
    private Integer underlineEnd;
    private Integer underlineStart;

    public String getAction() {
        return this.action;
    }

    public Long getId() {
        return this.id;
    }

    public String getText() {
        return this.text;
    }

    public Integer getUnderlineEnd() {
        return this.underlineEnd;
    }

    public Integer getUnderlineStart() {
        return this.underlineStart;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnderlineEnd(Integer underlineEnd) {
        this.underlineEnd = underlineEnd;
    }

    public void setUnderlineStart(Integer underlineStart) {
        this.underlineStart = underlineStart;
    }
}
