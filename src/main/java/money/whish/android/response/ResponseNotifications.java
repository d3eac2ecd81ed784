/*
 * Wraps the list of Notification entries.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of account/notifications.
 */
public class ResponseNotifications implements Serializable {

    /**
     * Null until set, and null is a different state from an empty list, so check for it before
     * iterating.
     */
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
