/*
 * Carries one calendar day as separate year, month and day ints, plus an account flag. Each value
 * is stored as given, with no check that the three form a real date.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of transaction/purchases: the day, and whether the whole account is listed.
 */
public class SettlementRequest implements Serializable {

    private int year;

    private int month;

    private int day;

    /**
     * Defaults to false when setAccount is never called, so the caller must opt in to the
     * whole-account listing.
     */
    private boolean account;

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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isAccount() {
        return account;
    }

    public void setAccount(boolean account) {
        this.account = account;
    }
}
