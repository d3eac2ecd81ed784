/*
 * One dropdown option: a string id paired with the label shown for it.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * An option of a dropdown profile field.
 */
public class ResponseBean implements Serializable {

    /**
     * Held as a string, so numeric ids must be compared as text.
     */
    private String id;

    private String label;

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
}
