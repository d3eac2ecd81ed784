/*
 * Carries a callback string together with a record id. It has no parent class and, unlike the sale
 * requests, is not Serializable.
 */
package money.whish.android.request;

public class RequestTopupCreditCardCallback {
    private long id;
    private String callback;

    public String getCallback() {
        return callback;
    }

    public long getId() {
        return id;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Prints both fields; id shows 0 when unset.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RequestTopupCreditCardCallback{");
        sb.append("id=").append(id);
        sb.append(", callback='").append(callback).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
