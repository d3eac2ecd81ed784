/*
 * Carries a list of activity entries together with a list of style definitions. Each is held as an
 * ArrayList that the getter returns by reference, and either list is null if never set.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivitiesResponse implements Serializable {
    private ArrayList<ActivityResponse> activities;
    private ArrayList<ActivityItemStyleResponse> styles;

    public ArrayList<ActivityResponse> getActivities() {
        return activities;
    }

    public ArrayList<ActivityItemStyleResponse> getStyles() {
        return styles;
    }

    public void setActivities(ArrayList<ActivityResponse> activities) {
        this.activities = activities;
    }

    public void setStyles(ArrayList<ActivityItemStyleResponse> styles) {
        this.styles = styles;
    }
}
