/*
 * Serializable request body for phone registration: three string fields, the number held as msisdn
 * apart from its country and code, each null until its setter is called.
 */
package money.whish.android.request;

import java.io.Serializable;

/**
 * Body of auth/register/phone: the phone number, its country and dialling code.
 */
public class RegistrationRequest implements Serializable {

    private String code;

    private String country;

    private String msisdn;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
