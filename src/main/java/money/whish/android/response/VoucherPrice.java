/*
 * A bean that pairs a display label with a price and a visibility flag, each behind a getter and
 * setter. The price is a long, so it holds whole units only, and nothing here checks its sign.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * The price of a voucher and the label that shows it.
 */
public class VoucherPrice implements Serializable {

    private String label;

    private long price;

    private boolean visible;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
