/*
 * Holds an application identifier, an equation identifier and a list of field submissions as a
 * serializable bean; each value sits in a public field that callers can read or write directly or
 * through its paired getter and setter.
 */
package money.whish.android.request;

import java.io.Serializable;
import java.util.List;

public class ApplicationEquationRequest  implements Serializable {

    public String applicationId;
    public String equationId;
    public List<ApplicationFieldSubmissionRequest> applicationFieldSubmission;

    public List<ApplicationFieldSubmissionRequest> getApplicationFieldSubmission() {
        return applicationFieldSubmission;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getEquationId() {
        return equationId;
    }

    public void setApplicationFieldSubmission(List<ApplicationFieldSubmissionRequest> applicationFieldSubmission) {
        this.applicationFieldSubmission = applicationFieldSubmission;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setEquationId(String equationId) {
        this.equationId = equationId;
    }

    @Override
    public String toString() {
        // The text shows only the submission list, each entry rendered by its own toString, so
        // neither identifier appears in it.
        return "ApplicationEquationRequest{" +
                "applicationFieldSubmission=" + applicationFieldSubmission +
                '}';
    }
}
