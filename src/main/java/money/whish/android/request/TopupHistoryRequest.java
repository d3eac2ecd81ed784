/*
 * Carries a single month as a year int and a month int, stored exactly as set.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of transaction/topups and transaction/targets: the month.
 */
public class TopupHistoryRequest implements Serializable {

    /**
     * Both are primitive ints, so a value that is never set is sent as 0.
     */
    private int year;

    private int month;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
