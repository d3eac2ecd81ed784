/*
 * Submits an application by id together with its field values and a list of deleted image entries
 * as strings, on top of the shared sale fields from RequestBaseSale.
 */
package money.whish.android.request;

import java.util.ArrayList;
import java.util.List;

public class ApplicationSubmissionRequest extends RequestBaseSale {
    public long applicationId;
    public List<ApplicationFieldSubmissionRequest> applicationFieldSubmission;
    private List<String> deletedImages;

    /**
     * Never returns null. An unset list yields a fresh empty ArrayList that is not stored, so
     * adding to it does not change this request; use the setter instead.
     */
    public List<ApplicationFieldSubmissionRequest> getApplicationFieldSubmission() {
        return applicationFieldSubmission == null ? new ArrayList<>() : applicationFieldSubmission;
    }

    public long getApplicationId() {
        return applicationId;
    }

    /**
     * Same rule as the field list: null is replaced by a new empty list that is not stored.
     */
    public List<String> getDeletedImages() {
        return deletedImages == null ? new ArrayList<>() : deletedImages;
    }

    public void setApplicationFieldSubmission(List<ApplicationFieldSubmissionRequest> applicationFieldSubmission) {
        this.applicationFieldSubmission = applicationFieldSubmission;
    }

    public void setApplicationId(long applicationId) {
        this.applicationId = applicationId;
    }

    public void setDeletedImages(List<String> deletedImages) {
        this.deletedImages = deletedImages;
    }

    /**
     * Reads the fields directly, so unset lists print as null here even though the getters return
     * empty lists.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ApplicationSubmissionRequest{");
        sb.append("super = ").append(super.toString());
        sb.append("applicationId=").append(applicationId);
        sb.append(", deletedImages=").append(deletedImages);
        sb.append(", applicationFieldSubmission=").append(applicationFieldSubmission);
        sb.append('}');
        return sb.toString();
    }
}
