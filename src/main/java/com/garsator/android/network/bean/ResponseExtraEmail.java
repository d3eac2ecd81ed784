package com.garsator.android.network.bean;

/**
 * The "email" action: an email to compose with recipient, subject and body; button is its label.
 */
public class ResponseExtraEmail extends ExtraAction {

    private String to;

    private String subject;

    private String text;

    private String button;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /** The row label in the extra actions list. */
    @Override
    public String toString() {
        return button;
    }
}
