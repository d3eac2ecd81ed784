/*
 * Holds one profile update as a mutable bean: an account type id, a list of image identifiers to
 * delete, a list of new image uploads of the nested ImageUpload type from
 * RequestAccountDetailsNew, and a map of string values keyed by string. The setters keep the list
 * and map references they are given, so later changes the caller makes to those collections show
 * through the getters.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestUpdateProfile implements Serializable {
    private String accountTypeId;
    private List<String> deletedImages;
    private List<RequestAccountDetailsNew.ImageUpload> newImages;
    private Map<String, String> values;

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public List<String> getDeletedImages() {
        return deletedImages;
    }

    public List<RequestAccountDetailsNew.ImageUpload> getNewImages() {
        return newImages;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public void setDeletedImages(List<String> deletedImages) {
        this.deletedImages = deletedImages;
    }

    public void setNewImages(List<RequestAccountDetailsNew.ImageUpload> newImages) {
        this.newImages = newImages;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order; a list or map that was never set prints
        // as null.
        return "RequestUpdateProfile{" +
                "accountTypeId='" + accountTypeId + '\'' +
                ", deletedImages=" + deletedImages +
                ", newImages=" + newImages +
                ", values=" + values +
                '}';
    }
}
