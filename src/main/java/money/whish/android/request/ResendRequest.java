/*
 * Holds four values that are sent together under this request type: a numeric device id, a
 * language string, a phone number string and an int verification id, each set and read through
 * plain accessors.
 */
package money.whish.android.request;

import java.io.Serializable;

public class ResendRequest implements Serializable {
    /**
     * Primitive long, so a device id that was never set reads as 0 rather than null.
     */
    private long deviceId;
    private String language;
    private String msisdn;
    private int verificationId;

    public long getDeviceId() {
        return deviceId;
    }

    public String getLanguage() {
        return language;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getVerificationId() {
        return verificationId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setVerificationId(int verificationId) {
        this.verificationId = verificationId;
    }
}
