/*
 * Serializable request body carrying the single application id sent to application/get.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of application/get.
 */
public class ApplicationGetRequest implements Serializable {

    private String applicationId;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }
}
