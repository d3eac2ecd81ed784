/*
 * Empty serializable base class that other responses extend, such as AnnouncementResponse.
 */
package money.whish.android.response;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public BaseResponse() {
    }
}
