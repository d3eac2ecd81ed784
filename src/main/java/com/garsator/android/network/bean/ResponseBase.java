/*
 * Fields shared by every server response: a status flag, a code, optional actions, a dialog and a
 * free-form extra map.
 */
package com.garsator.android.network.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseBase {

    private boolean status;
    private String code;

    /**
     * Each entry is one ExtraAction subclass picked by its type; entries with unknown types may be
     * null.
     */
    private ArrayList<ExtraAction> actions;
    private Dialog dialog;
    private HashMap<String, Object> extra;

    public ArrayList<ExtraAction> getActions() {
        return actions;
    }

    public String getCode() {
        return code;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * The base class always reports failure; only subclasses such as Response tie success to
     * status.
     */
    public boolean isSuccessful() {
        return false;
    }

    public void setActions(ArrayList<ExtraAction> actions) {
        this.actions = actions;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setExtra(HashMap<String, Object> extra) {
        this.extra = extra;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
