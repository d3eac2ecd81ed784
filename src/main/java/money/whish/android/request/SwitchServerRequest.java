package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of global/switch: the user and the id of the server to switch to.
 */
public class SwitchServerRequest implements Serializable {

    private String userId;

    private int id;

    public SwitchServerRequest() {
    }

    public SwitchServerRequest(String userId, int id) {
        this.userId = userId;
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
