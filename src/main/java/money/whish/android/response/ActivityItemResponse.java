/*
 * Represents one activity item: a list of ActivityItemDataResponse entries, a list of actions, an
 * image id and a reference string. When read with Jackson, each action is built as the subtype
 * picked by the type-based mapping on ActivityItemActionResponse.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ActivityItemResponse implements Serializable {
    private List<ActivityItemActionResponse> actions;
    /**
     * The filled-in values of this item, each carrying its own entry definition and entry id.
     */
    private List<ActivityItemDataResponse> entries;

    public List<ActivityItemActionResponse> getActions() {
        return actions;
    }

    public void setActions(List<ActivityItemActionResponse> actions) {
        this.actions = actions;
    }

    public List<ActivityItemDataResponse> getEntries() {
        return entries;
    }

    public void setEntries(List<ActivityItemDataResponse> entries) {
        this.entries = entries;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    private String imageId;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    private String reference;
}
