/*
 * One top-up history point: a credit amount with an optional day and count.
 */
package money.whish.android.response;

import java.io.Serializable;

public class TopupHistory implements Serializable{

    private double credit;
    /**
     * day and count are boxed and may be null, while credit is a primitive double defaulting to
     * 0.0, which TopupHistories sums.
     */
    private Integer day;
    private Long count;

    public Long getCount() {
        return count;
    }

    public double getCredit() {
        return credit;
    }

    public Integer getDay() {
        return day;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public void setDay(Integer day) {
        this.day = day;
    }
}
