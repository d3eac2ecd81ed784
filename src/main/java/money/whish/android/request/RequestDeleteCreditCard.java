/*
 * Names the stored credit card to delete by its id, which is 0 until set.
 */
package money.whish.android.request;

import java.io.Serializable;

public class RequestDeleteCreditCard implements Serializable {
    private long creditCardId;

    public long getCreditCardId() {
        return creditCardId;
    }

    public void setCreditCardId(long creditCardId) {
        this.creditCardId = creditCardId;
    }
}
