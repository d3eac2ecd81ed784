/*
 * Serializable request body carrying a from date and a to date for filtering notifications; both
 * are null until set through their setters.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.Date;

/**
 * Body of account/notifications/filtered: the date range.
 */
public class NotificationsRequest implements Serializable {

    private Date dateFrom;

    private Date dateTo;

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }
}
