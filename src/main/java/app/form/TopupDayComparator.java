/*
 * Orders topup history entries by ascending day of month by subtracting the day values. For
 * example, days 3 and 17 give -14, which puts day 3 first.
 */
package app.form;

import java.util.Comparator;

import money.whish.android.response.TopupHistory;

public class TopupDayComparator implements Comparator {
    public TopupDayComparator(TopupHistoryFragment fragment) {}

    @Override public int compare(Object o1, Object o2) {
        TopupHistory g1 = (TopupHistory) o1;
        TopupHistory g2 = (TopupHistory) o2;
        return g1.getDay().intValue() - g2.getDay().intValue();
    }
}
