/*
 * Holds an old PIN and a new PIN as strings for a PIN change request; unlike most requests here,
 * it is not Serializable.
 */
package money.whish.android.request;

public class RequestPincode  {
    private String oldPincode;
    private String newPincode;

    public RequestPincode () {}

    /**
     * Both parameters are Strings, so swapped arguments still compile but swap the old and new
     * roles.
     */
    public RequestPincode (String oldPincode, String newPincode) {
        this.oldPincode = oldPincode;
        this.newPincode = newPincode;
    }

    public String getNewPincode() {
        return newPincode;
    }

    public String getOldPincode() {
        return oldPincode;
    }

    public void setNewPincode(String newPincode) {
        this.newPincode = newPincode;
    }

    public void setOldPincode(String oldPincode) {
        this.oldPincode = oldPincode;
    }
}
