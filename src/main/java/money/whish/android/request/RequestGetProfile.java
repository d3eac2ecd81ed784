package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of auth/accounttypes: which profile types to list (e.g. "newUser").
 */
public class RequestGetProfile implements Serializable {

    private String target;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
