/*
 * Asks for purchase details by a reference string, with an account flag that starts false.
 */
package money.whish.android.request;

import java.io.Serializable;

public class RequestPurchasesDetails implements Serializable {
    private String reference;
    private boolean account = false;

    public String getReference() {
        return reference;
    }

    public boolean isAccount() {
        return account;
    }

    public void setAccount(boolean account) {
        this.account = account;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
}
