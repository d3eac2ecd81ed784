/*
 * Extends BaseField with an id, a label, the current value and two flags. Required and editable
 * are independent, so a field can be required yet read-only, or optional yet editable.
 */
package money.whish.android.response;

/**
 * A profile field with its id, label, current value and whether it may or must be filled.
 */
public class ResponseBaseField extends BaseField {

    private String id;

    private String label;

    /**
     * Stored as a string whatever the field's kind, and null until set.
     */
    private String value;

    /**
     * Both flags are primitive booleans and default to false when never set.
     */
    private boolean required;

    private boolean editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
