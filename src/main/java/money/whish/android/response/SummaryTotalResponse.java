/*
 * Holds one label and value pair for a total, each with its own optional style id. It is used both
 * for a single row's totals and for the whole summary.
 */
package money.whish.android.response;

import java.io.Serializable;

public class SummaryTotalResponse implements Serializable {
    private String label;
    /**
     * The label and the value are styled separately, and either id may be null.
     */
    private Long labelStyleId;
    private String value;
    private Long valueStyleId;

    public String getLabel() {
        return label;
    }

    public Long getLabelStyleId() {
        return labelStyleId;
    }

    public String getValue() {
        return value;
    }

    public Long getValueStyleId() {
        return valueStyleId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelStyleId(Long labelStyleId) {
        this.labelStyleId = labelStyleId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueStyleId(Long valueStyleId) {
        this.valueStyleId = valueStyleId;
    }
}
