/*
 * Holds an application id, a list of field submissions and a list of field ids as Long values, all
 * in public fields, for Java serialization. Each getter returns the stored reference itself, so
 * changing a returned list changes this request.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationDependenciesRequest implements Serializable {
    public List<ApplicationFieldSubmissionRequest> applicationFieldSubmission;
    public String applicationId;
    /**
     * Declared as ArrayList rather than List, so setDependentFields accepts only an ArrayList.
     */
    public ArrayList<Long> dependentFields;

    public List<ApplicationFieldSubmissionRequest> getApplicationFieldSubmission() {
        return applicationFieldSubmission;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public ArrayList<Long> getDependentFields() {
        return dependentFields;
    }

    public void setApplicationFieldSubmission(List<ApplicationFieldSubmissionRequest> applicationFieldSubmission) {
        this.applicationFieldSubmission = applicationFieldSubmission;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setDependentFields(ArrayList<Long> dependentFields) {
        this.dependentFields = dependentFields;
    }
}
