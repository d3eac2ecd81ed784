/*
 * Bean for a quantity picker's settings: a label, bounds, a starting quantity, the current value
 * and a visibility flag. Every accessor only reads or stores its field. None clamps the value to
 * min and max or checks that min ≤ default ≤ max, so callers must.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * Quantity picker settings of an item; value is the chosen quantity, -1 until the user picks one.
 */
public class VoucherQuantity implements Serializable {

    private String label;

    private int min;

    private int max;

    private int defaultQuantity;

    /**
     * Java starts this at 0, and it changes only when setValue or deserialization assigns it.
     */
    private int value;

    private boolean visible;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public void setDefaultQuantity(int defaultQuantity) {
        this.defaultQuantity = defaultQuantity;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
