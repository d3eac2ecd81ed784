/*
 * Holds button text, a phone string and an airtime quantity setting as plain properties that stay
 * null until set.
 */
package money.whish.android.response;

import java.io.Serializable;

public class ResponseAirtimeData implements Serializable {
    private String button;
    private String phone;
    /**
     * Returned as stored; no limits on the quantity are applied here.
     */
    private AirtimeTopupQuantity quantity;

    public ResponseAirtimeData(){
    }

    //<editor-fold desc="getters">
    public String getButton(){return this.button; }
    public String getPhone(){return this.phone; }
    public AirtimeTopupQuantity getQuantity(){return this.quantity; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setButton(String val){this.button=val; }
    public void setPhone(String val){this.phone=val; }
    public void setQuantity(AirtimeTopupQuantity val){this.quantity=val; }
    //</editor-fold>
}
