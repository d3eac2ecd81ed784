/*
 * Holds a single balance string and a list of Pair entries, both passed through unchanged.
 */
package money.whish.android.response;

import com.garsator.android.network.bean.Pair;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseBalance implements Serializable {
    private String balance;
    /**
     * Kept apart from balance; nothing here derives one value from the other.
     */
    private ArrayList<Pair> balances;

    public ResponseBalance(){
    }

    //<editor-fold desc="getters">
    public String getBalance(){return this.balance; }
    public ArrayList<Pair> getBalances(){return this.balances; }
    //</editor-fold>

    //<editor-fold desc="setters">
    public void setBalance(String val){this.balance=val; }
    public void setBalances(ArrayList<Pair> val){this.balances=val; }
    //</editor-fold>
}
