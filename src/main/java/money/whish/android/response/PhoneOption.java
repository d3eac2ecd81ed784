package money.whish.android.response;

import java.io.Serializable;

/**
 * A payment choice on a phone or wholesale item: id is the payment option id ("creditcard", ...), with its label, button text and extra price.
 */
public class PhoneOption implements Serializable {

    private String id;

    private String label;

    private String button;

    private double price;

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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /** The radio list (RadioListAdapter) shows an option by its toString: the label. */
    @Override
    public String toString() {
        return label;
    }
}
