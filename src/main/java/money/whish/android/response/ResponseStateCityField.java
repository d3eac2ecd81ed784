/*
 * Extends the base field with a hint and a parallel set of properties ending in 2: id, label,
 * value, hint, and editable and required flags. All of them are plain stored values that the
 * accessors return unchanged, so one field object carries both sets of settings.
 */
package money.whish.android.response;

public class ResponseStateCityField extends ResponseBaseField {
    private String id2 ;
    private String label2;
    private String hint ;
    private String value2 ;
    /**
     * Both flags ending in 2 are false when no value has been set.
     */
    private boolean editable2 ;
    private boolean required2 ;
    private String hint2 ;

    public String getHint() {
        return hint;
    }

    public String getHint2() {
        return hint2;
    }

    public String getId2() {
        return id2;
    }

    public String getLabel2() {
        return label2;
    }

    public String getValue2() {
        return value2;
    }

    public boolean isEditable2() {
        return editable2;
    }

    public boolean isRequired2() {
        return required2;
    }

    public void setEditable2(boolean editable2) {
        this.editable2 = editable2;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHint2(String hint2) {
        this.hint2 = hint2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public void setRequired2(boolean required2) {
        this.required2 = required2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
