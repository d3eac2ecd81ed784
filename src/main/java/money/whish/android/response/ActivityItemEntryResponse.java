/*
 * Defines a labelled entry with its own id and four style ids: one each for the label and the
 * value, in view form and in print form. The style ids are nullable Longs, so a style that is
 * missing reads as null.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ActivityItemEntryResponse implements Serializable {
    private Long id;
    private String label;
    private Long labelViewStyleId;
    private Long labelPrintStyleId;
    private Long valueViewStyleId;
    private Long valuePrintStyleId;

    public Long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Long getLabelPrintStyleId() {
        return labelPrintStyleId;
    }

    public Long getLabelViewStyleId() {
        return labelViewStyleId;
    }

    public Long getValuePrintStyleId() {
        return valuePrintStyleId;
    }

    public Long getValueViewStyleId() {
        return valueViewStyleId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelPrintStyleId(Long labelPrintStyleId) {
        this.labelPrintStyleId = labelPrintStyleId;
    }

    public void setLabelViewStyleId(Long labelViewStyleId) {
        this.labelViewStyleId = labelViewStyleId;
    }

    public void setValuePrintStyleId(Long valuePrintStyleId) {
        this.valuePrintStyleId = valuePrintStyleId;
    }

    public void setValueViewStyleId(Long valueViewStyleId) {
        this.valueViewStyleId = valueViewStyleId;
    }

    @Override
    public String toString() {
        // Shows only the label, so two entries that differ in id or styles print the same, for
        // example ActivityItemEntryResponse{label='Fee'}.
        return "ActivityItemEntryResponse{" +
                "label='" + label + '\'' +
                '}';
    }
}
