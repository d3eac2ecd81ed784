/*
 * Describes one activity in a list: its date; a description, reference, amount and balance as
 * strings; a count; a style id for the amount; and a list of ActivityMainDetails lines. Values are
 * stored and returned as given, with no formatting or parsing.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ActivityResponse implements Serializable {
    private Date date;
    private ArrayList<ActivityMainDetails> details;
    private int count;
    /**
     * Held as text, so any formatting in the amount, such as a currency sign or digit separators,
     * is kept exactly as set rather than computed.
     */
    private String amount;
    private String reference;
    private String description;
    private String balance;
    /**
     * Nullable, so a missing style reads as null rather than 0.
     */
    private Long amountStyleId;

    public String getAmount() {
        return amount;
    }

    public Long getAmountStyleId() {
        return amountStyleId;
    }

    public String getBalance() {
        return balance;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ActivityMainDetails> getDetails() {
        return details;
    }

    public String getReference() {
        return reference;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountStyleId(Long amountStyleId) {
        this.amountStyleId = amountStyleId;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetails(ArrayList<ActivityMainDetails> details) {
        this.details = details;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
