/*
 * Pairs a Firebase ID token with a phone number and a registration id for a verification request.
 */
package money.whish.android.request;

import java.io.Serializable;

public class FireBaseVerificationRequest implements Serializable {
    private String idToken;
    private String msisdn;
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int registrationId;


    public String getIdToken() {
        return idToken;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    /**
     * The parameter is called alias, but its value is stored as the ID token.
     */
    public void setIdToken(String alias) {
        this.idToken = alias;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }
}
