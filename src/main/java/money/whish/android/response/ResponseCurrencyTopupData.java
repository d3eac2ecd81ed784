/*
 * Describes one top-up currency: an int id, a label, a short code, an amount format, a multiplier
 * and three display texts (note, submit and deductible). All values are stored exactly as set.
 * Nothing in this class converts them or applies the format.
 */
package money.whish.android.response;

import java.io.Serializable;

/**
 * A currency for card or external top-up, with its amount format and the texts shown when it is chosen.
 */
public class ResponseCurrencyTopupData implements Serializable {

    private int id;

    private String label;

    private String shortCode;

    /**
     * Format string for amounts in this currency. It is applied outside this class.
     */
    private String format;

    /**
     * A primitive double, so an unset value reads as 0.0 rather than null.
     */
    private double multiplier;

    /**
     * Like submit and deductible, a plain text that stays null if never set.
     */
    private String note;

    private String submit;

    /**
     * Kept as a string like the other texts, not as a number.
     */
    private String deductible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public String getDeductible() {
        return deductible;
    }

    public void setDeductible(String deductible) {
        this.deductible = deductible;
    }
}
