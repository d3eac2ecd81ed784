/*
 * Action subtype that adds a title, a submit string and a list of PreSaleField entries to the id,
 * label, type and value it inherits from ActivityItemActionResponse. The base class maps the type
 * name api to this class.
 */
package money.whish.android.response;

import java.util.ArrayList;

public class ActivityItemAPIActionResponse extends ActivityItemActionResponse {
    private ArrayList<PreSaleField> fields;
    private String title;
    private String submit;

    public ArrayList<PreSaleField> getFields() {
        return fields;
    }

    public String getSubmit() {
        return submit;
    }

    public String getTitle() {
        return title;
    }

    public void setFields(ArrayList<PreSaleField> fields) {
        this.fields = fields;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
