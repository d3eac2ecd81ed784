/*
 * Bundles the full activity item payload in four lists: entry definitions, items, styles and
 * actions. The entry definitions carry style ids, and the items carry entries with entry ids; both
 * are plain Long values that this class does not resolve.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ActivityItemsResponse implements Serializable {
    private List<ActivityItemEntryResponse> entries;
    private List<ActivityItemResponse> items;
    private List<ActivityItemStyleResponse> styles;
    private List<ActivityItemActionResponse> actions;

    public List<ActivityItemActionResponse> getActions() {
        return actions;
    }

    public List<ActivityItemEntryResponse> getEntries() {
        return entries;
    }

    public List<ActivityItemResponse> getItems() {
        return items;
    }

    public List<ActivityItemStyleResponse> getStyles() {
        return styles;
    }

    public void setActions(List<ActivityItemActionResponse> actions) {
        this.actions = actions;
    }

    public void setEntries(List<ActivityItemEntryResponse> entries) {
        this.entries = entries;
    }

    public void setItems(List<ActivityItemResponse> items) {
        this.items = items;
    }

    public void setStyles(List<ActivityItemStyleResponse> styles) {
        this.styles = styles;
    }
}
