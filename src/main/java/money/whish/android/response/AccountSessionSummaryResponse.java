/*
 * Describes one account session: its id, its creation and last-access dates, the device brand and
 * model, plus a sum and a version string. The object can be built empty and filled through
 * setters, or built with the five session fields at once.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.Date;

public class AccountSessionSummaryResponse implements Serializable {
    /**
     * Neither this field nor version is set by the five-argument constructor, so they stay 0.0 and
     * null until their setters are called.
     */
    private double sum;
    private String version;

    public void setSum(double sum) {
        this.sum = sum;
    }

    private Long SessionId;

    public void setSessionId(Long sessionId) {
        SessionId = sessionId;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    private Date creationDate;

    private Date lastAccess;

    public void setLastAccess(Date lastAccess) {
        this.lastAccess = lastAccess;
    }

    private String Brand;

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setModel(String model) {
        Model = model;
    }

    private String Model;

    public Long getSessionId() {
        return SessionId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastAccess() {
        return lastAccess;
    }

    public String getBrand() {
        return Brand;
    }

    public String getModel() {
        return Model;
    }

    /**
     * Assigns the session fields only, and keeps the same Date objects that are passed in.
     */
    public AccountSessionSummaryResponse(Long sessionId, Date creationDate, Date lastAccess, String brand, String model) {
        SessionId = sessionId;
        this.creationDate = creationDate;
        this.lastAccess = lastAccess;
        Brand = brand;
        Model = model;
    }

    public double getSum() {
        return sum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public AccountSessionSummaryResponse() {
    }
}
