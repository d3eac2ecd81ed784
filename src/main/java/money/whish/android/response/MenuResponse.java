/*
 * Holds a menu reply as plain bean properties: two category item trees under menuRoot and root, a
 * list of payment options and a top-up account. Each getter and setter reads or writes its field
 * directly with no defaults, so any property absent from the data stays null.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuResponse implements Serializable {

    private ItemResponse<CategoryResponseData> menuRoot;
    private ArrayList<PaymentOption> paymentOptions;
    private ItemResponse<CategoryResponseData> root;
    private ResponseTopupAccount topupAccount;

    /**
     * The no-argument constructor lets a bean deserializer create the object before calling
     * setters.
     */
    public MenuResponse(){
    }

    //<editor-fold desc="getters">
    public ItemResponse<CategoryResponseData> getMenuRoot(){return this.menuRoot; }
    public ArrayList<PaymentOption> getPaymentOptions(){return this.paymentOptions; }
    public ItemResponse<CategoryResponseData> getRoot(){return this.root; }
    public ResponseTopupAccount getTopupAccount(){return this.topupAccount; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setMenuRoot(ItemResponse<CategoryResponseData> val){this.menuRoot=val; }
    public void setPaymentOptions(ArrayList<PaymentOption> val){this.paymentOptions=val; }
    public void setRoot(ItemResponse<CategoryResponseData> val){this.root=val; }
    public void setTopupAccount(ResponseTopupAccount val){this.topupAccount=val; }
    //</editor-fold>
}
