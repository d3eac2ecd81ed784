/*
 * Extends DynamicApplicationResponseData with a list of label strings and an int count. The count
 * is stored separately and is not derived from the size of the label list.
 */
package money.whish.android.response;

import java.util.List;

public class ActivityMenuItemResponseData extends DynamicApplicationResponseData {
    private List<String> labels;
    private int count;

    public int getCount() {
        return count;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
