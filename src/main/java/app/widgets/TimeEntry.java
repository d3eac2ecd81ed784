/*
 * Serializable holder for a time value: a date, an hour, a minute and a text value.
 */
package app.widgets;

import java.io.Serializable;
import java.util.Date;

public class TimeEntry implements Serializable {
    private Date date;
    /**
     * Boxed, so hr and min stay null until set.
     */
    private Integer hr;
    private Integer min;
    private String value;

    public Date getDate() {
        return this.date;
    }

    public Integer getHr() {
        return this.hr;
    }

    public Integer getMin() {
        return this.min;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setHr(Integer hr) {
        this.hr = hr;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
