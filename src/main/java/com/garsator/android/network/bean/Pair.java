/*
 * A label and text pair, with an optional identifier, used as a row or button in response payloads
 * such as ResponseQR.
 */
package com.garsator.android.network.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class Pair implements Serializable {

    public String label;
    public String text;
    public String identifier;

    public Pair(){
    }

    /**
     * Leaves identifier null; set it afterwards with setIdentifier if needed.
     */
    public Pair(String label, String text) {
        this.label = label;
        this.text = text;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    /**
     * True when both label and text are null or empty; identifier is not checked, so a pair with
     * only an identifier still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(label) && TextUtils.isEmpty(text);
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }
}
