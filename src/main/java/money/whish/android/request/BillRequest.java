/*
 * Holds the values for a bill request: a bill id and type id, a phone number with its country
 * code, an otp string and a verification id.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * No toString is defined, so printing it shows only the class name and hash code.
 */
public class BillRequest implements Serializable {
    private String id;
    private String msisdn;
    private String countryCode;
    private String typeId;
    private String otp;
    /**
     * Boxed Long, so null means not set, where a primitive would default to 0.
     */
    private Long verificationId;

    public String getCountryCode() {
        return countryCode;
    }

    public String getId() {
        return id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getOtp() {
        return otp;
    }

    public String getTypeId() {
        return typeId;
    }

    public Long getVerificationId() {
        return verificationId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setVerificationId(Long verificationId) {
        this.verificationId = verificationId;
    }
}
