/*
 * Holds pre-sale data as plain properties: a title, submit text, a list of pre-sale fields and an
 * OTP id.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class PreSaleResponse implements Serializable {
    /**
     * Boxed Long, so an absent id stays null rather than 0; unboxing a null value throws
     * NullPointerException.
     */
    private Long otpId;
    private ArrayList<PreSaleField> preSalesFields;
    private String submit;
    private String title;

    public PreSaleResponse() {

    }

    //<editor-fold desc="getters">
    public Long getOtpId() {
        return this.otpId;
    }

    public ArrayList<PreSaleField> getPreSalesFields() {
        return this.preSalesFields;
    }

    public String getSubmit() {
        return this.submit;
    }

    public String getTitle() {
        return this.title;
    }

    //</editor-fold>

    //<editor-fold desc="setters">
    public void setOtpId(Long val) {
        this.otpId = val;
    }

    public void setPreSalesFields(ArrayList<PreSaleField> val) {
        this.preSalesFields = val;
    }

    public void setSubmit(String val) {
        this.submit = val;
    }

    public void setTitle(String val) {
        this.title = val;
    }
    //</editor-fold>
}
