/*
 * Extends BaseResponse with a public list of sold items, the same item type PayBillResponse
 * carries, also reachable through its getter and setter.
 */
package money.whish.android.response;

import java.util.List;

public class SaleResponse extends BaseResponse {

    public List<SaleItemResponseBeanNew> listOfSoldItems;

    public List<SaleItemResponseBeanNew> getListOfSoldItems() {
        return listOfSoldItems;
    }

    public void setListOfSoldItems(List<SaleItemResponseBeanNew> listOfSoldItems) {
        this.listOfSoldItems = listOfSoldItems;
    }
}
