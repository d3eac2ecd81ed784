/*
 * Has the same update shape as RequestUpdateProfile, except that new images are plain strings
 * rather than upload objects. Deleted images, values and the account type id are stored and
 * returned unchanged by plain accessors.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RequestUpdateProfileNew implements Serializable {
    private String accountTypeId;
    private List<String> deletedImages;
    /**
     * Holds image entries as strings, where RequestUpdateProfile holds ImageUpload objects.
     */
    private List<String> newImages;
    private Map<String, String> values;

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public List<String> getDeletedImages() {
        return deletedImages;
    }

    public List<String> getNewImages() {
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

    public void setNewImages(List<String> newImages) {
        this.newImages = newImages;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // Concatenates the fields in declaration order and quotes only the account type id.
        return "RequestUpdateProfile{" +
                "accountTypeId='" + accountTypeId + '\'' +
                ", deletedImages=" + deletedImages +
                ", newImages=" + newImages +
                ", values=" + values +
                '}';
    }
}
