/*
 * One notification entry with a title, the message text and a date kept as a raw string.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * One message of the notifications list.
 */
public class Notification implements Serializable {

    private String title;

    private String message;

    /**
     * Kept unparsed as a string, so any date formatting or date ordering has to parse it
     * elsewhere.
     */
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
