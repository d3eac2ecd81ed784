/*
 * Serializable bean carrying one list of sold items, exposed as a public field and through a
 * getter and setter that store the given reference.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class PayBillResponse implements Serializable {

    public List<SaleItemResponseBeanNew> listOfSoldItems;

    public List<SaleItemResponseBeanNew> getListOfSoldItems() {
        return listOfSoldItems;
    }

    public void setListOfSoldItems(List<SaleItemResponseBeanNew> listOfSoldItems) {
        this.listOfSoldItems = listOfSoldItems;
    }
}
