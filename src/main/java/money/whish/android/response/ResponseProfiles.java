/*
 * Groups the available ResponseProfile entries with page and type titles, a button label and the
 * id of the selected type.
 */
package money.whish.android.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseProfiles implements Serializable {
    private String typeTitle;
    private String pageTitle;
    private String button;
    /**
     * Kept as a String, the same type as the typeId of ResponseProfile.
     */
    private String selectedTypeId;
    /**
     * Stored as an ArrayList but returned as a List. getAvailable gives back the same instance, so
     * changes made through it affect this object.
     */
    private ArrayList<ResponseProfile> available;

    public List<ResponseProfile> getAvailable() {
        return available;
    }

    public String getButton() {
        return button;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getSelectedTypeId() {
        return selectedTypeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setAvailable(ArrayList<ResponseProfile> available) {
        this.available = available;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setSelectedTypeId(String selectedTypeId) {
        this.selectedTypeId = selectedTypeId;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }
}
