package com.garsator.android.network.bean;

/**
 * The "whatsapp" and "sms" actions: a message text to the number in to.
 */
public class ResponseExtraSms extends ExtraAction {

    private String to;

    private String text;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
