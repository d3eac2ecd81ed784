/*
 * Holds a code, a phone number and a registration id behind plain accessors; the int fields read
 * as 0 when never set.
 */
package money.whish.android.request;

public class VerificationRequest {
    /**
     * Stored as an int, so a code typed with leading zeros loses them: 0123 is held as 123.
     */
    private int code;
    private String msisdn;
    private int registrationId;

    public int getCode() {
        return code;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }
}
