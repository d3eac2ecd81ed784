/*
 * Holds wholesale item data extending ItemDataResponse: a list of PhoneOption entries, the item
 * categories and a button text.
 */
package money.whish.android.response;

import java.util.ArrayList;

public class WholesaleResponseData extends ItemDataResponse {

    private ArrayList<PhoneOption> options;
    /**
     * Each category's clearValues resets only its own items; nothing here calls it across all
     * categories.
     */
    private ArrayList<WholesaleCategoryBean> categories;
    private String button;

    public String getButton() {
        return button;
    }

    public ArrayList<WholesaleCategoryBean> getCategories() {
        return categories;
    }

    public ArrayList<PhoneOption> getOptions() {
        return options;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setCategories(ArrayList<WholesaleCategoryBean> categories) {
        this.categories = categories;
    }

    public void setOptions(ArrayList<PhoneOption> options) {
        this.options = options;
    }
}
