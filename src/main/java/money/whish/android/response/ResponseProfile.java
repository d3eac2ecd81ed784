package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes one profile type: its id and label, button and delete texts, a long timeOut, a full
 * flag and a list of BaseField. Some getters replace null with an empty value. Callers reading the
 * delete texts or the fields therefore need no null check.
 */
public class ResponseProfile implements Serializable {
    private String typeId;
    private String button;
    private String typeLabel;
    private String deleteMessage;
    private String deleteButton;
    private long timeOut;
    private ArrayList<BaseField> fields;
    private boolean full;

    public String getButton() {
        return button;
    }

    public String getDeleteButton() {
        // Null becomes the empty string; a set value is returned as is.
        return deleteButton == null ? "" : deleteButton;
    }

    public String getDeleteMessage() {
        // Same rule as the delete button: null gives the empty string.
        return deleteMessage == null ? "" : deleteMessage;
    }

    public ArrayList<BaseField> getFields() {
        // With no list set, each call returns a new empty list that is not stored. Items added to
        // it are lost, so set a list first if changes must be kept.
        return fields == null ? new ArrayList<BaseField>() : fields;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public boolean isFull() {
        return full;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setDeleteButton(String deleteButton) {
        this.deleteButton = deleteButton;
    }

    public void setDeleteMessage(String deleteMessage) {
        this.deleteMessage = deleteMessage;
    }

    public void setFields(ArrayList<BaseField> fields) {
        this.fields = fields;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

}
