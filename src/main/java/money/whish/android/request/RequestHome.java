/*
 * Sends two version strings, one for the server and one for the services, both null until set.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * No toString is defined, so printing it shows only the class name and hash code.
 */
public class RequestHome implements Serializable {
    private String serverVersion;
    private String servicesVersion;

    public String getServerVersion() {
        return serverVersion;
    }

    public String getServicesVersion() {
        return servicesVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setServicesVersion(String servicesVersion) {
        this.servicesVersion = servicesVersion;
    }
}
