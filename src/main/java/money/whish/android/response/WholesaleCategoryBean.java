/*
 * Groups wholesale items under a label and can reset their quantity values.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class WholesaleCategoryBean implements Serializable {
    private String label;
    private List<ItemBean> items;

    /**
     * Sets the quantity value of each item that has a quantity to -1 and skips items without one.
     * The items list and its entries must be non-null, because size() and getQuantity() run on
     * them first.
     */
    public void clearValues() {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).getQuantity() != null)
                getItems().get(i).getQuantity().setValue(-1);
        }
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
