/*
 * Holds a list of top-up history entries and a running total of their credit.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class TopupHistories implements Serializable {

    private ArrayList<TopupHistory> histories;

    private double topupTotal;

    public ArrayList<TopupHistory> getHistories() {
        return histories;
    }

    public double getTopupTotal() {
        return topupTotal;
    }

    /**
     * Adds each entry's credit to topupTotal before storing the list, so histories must not be
     * null. For example, credits 10.5 and 4.5 on a total of 0 give 15.0, and any total already
     * held is kept and added to.
     */
    public void setHistories(ArrayList<TopupHistory> histories) {

        for(TopupHistory history : histories){

            topupTotal += history.getCredit();
        }

        this.histories = histories;
    }

    public void setTopupTotal(double topupTotal) {
        this.topupTotal = topupTotal;
    }
}
