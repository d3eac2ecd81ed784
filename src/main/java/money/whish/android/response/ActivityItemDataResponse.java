/*
 * Holds one entry of an activity item: an id, a value string, an entry definition and a separate
 * entryId, a nullable view flag and a list of actions. The class keeps no link between entry and
 * entryId; each one is set on its own.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.List;

public class ActivityItemDataResponse implements Serializable {
    private List<ActivityItemActionResponse> actions;

    public List<ActivityItemActionResponse> getActions() {
        return actions;
    }

    public void setActions(List<ActivityItemActionResponse> actions) {
        this.actions = actions;
    }

    private ActivityItemEntryResponse entry;

    public ActivityItemEntryResponse getEntry() {
        return entry;
    }

    public void setEntry(ActivityItemEntryResponse entry) {
        this.entry = entry;
    }

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getView() {
        return view;
    }

    public void setView(Boolean view) {
        this.view = view;
    }

    /**
     * Boxed Boolean, so it has three states: true, false, and null when absent.
     */
    private Boolean view;

    public Long getEntryId() {
        return entryId;
    }

    public void setEntryId(Long entryId) {
        this.entryId = entryId;
    }

    private Long entryId;

    @Override
    public String toString() {
        // Prints only id, value and entry, and the entry's own toString shows just its label, for
        // example ActivityItemDataResponse{id=5, value='10',
        // entry=ActivityItemEntryResponse{label='Amount'}}.
        return "ActivityItemDataResponse{" +
                "id=" + id +
                ", value='" + value + '\'' +
                ", entry=" + entry +
                '}';
    }
}
