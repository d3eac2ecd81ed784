/*
 * Adds to the dropdown field a map from string keys to lists of BaseField, returned as the same
 * map instance that was set.
 */
package money.whish.android.response;

import java.util.ArrayList;
import java.util.Map;

public class ResponseDropdownFields extends ResponseDropdownField {
    private Map<String, ArrayList<BaseField>> fields;

    public Map<String, ArrayList<BaseField>> getFields() {
        return fields;
    }

    public void setFields(Map<String, ArrayList<BaseField>> fields) {
        this.fields = fields;
    }
}
