/*
 * Holds a VIN, a description, a current price as a long, a price string, a map of prices and a
 * retrieved contact. Only the retrieved contact is transformed: its setter strips dash separators
 * and its getter never returns null.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.HashMap;

public class ResponseCarfaxInfo implements Serializable {
    private long currentPrice;
    private String description;
    private String price;
    private HashMap<Integer, String> prices;
    private String retrievedContact;
    private String vin;

    public ResponseCarfaxInfo(){
    }

    //<editor-fold desc="getters">
    public long getCurrentPrice(){return this.currentPrice; }
    public String getDescription(){return this.description; }
    public String getPrice(){return this.price; }
    public HashMap<Integer, String> getPrices(){return this.prices; }
    /**
     * Returns "" when never set.
     */
    public String getRetrievedContact(){return retrievedContact==null ? "" : this.retrievedContact; }
    public String getVin(){return this.vin; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setCurrentPrice(long val){this.currentPrice=val; }
    public void setDescription(String val){this.description=val; }
    public void setPrice(String val){this.price=val; }
    public void setPrices(HashMap<Integer, String> val){this.prices=val; }
    /**
     * Removes every "- " and then every " -", so "70 -123" becomes "70123" and "12 - 345" becomes
     * "12 345". A null argument throws NullPointerException.
     */
    public void setRetrievedContact(String val){this.retrievedContact=val.replace("- ","").replace(" -",""); }
    public void setVin(String val){this.vin=val; }
    //</editor-fold>

    @Override
    public String toString() {
        // Prints only vin, description and price.
        return "ResponseCarfaxInfo{" +
                "vin='" + vin + '\'' +
                ", description='" + description + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
