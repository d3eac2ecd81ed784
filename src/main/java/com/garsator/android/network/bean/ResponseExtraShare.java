package com.garsator.android.network.bean;

/**
 * The "share", "url", "api" and "copy" actions: text is the shared text, the link or the API URL; button is its label.
 */
public class ResponseExtraShare extends ExtraAction {

    private String text;

    private String button;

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
