package com.garsator.android.network.bean;

/**
 * The "image" action: text is the image id or URL, shown with the notification it belongs to.
 */
public class ResponseExtraImage extends ExtraAction {

    private String text;

    private String notificationId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }
}
