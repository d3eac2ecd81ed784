/*
 * BaseField subclass that groups a list of ResponseBaseField entries, returned as the same list
 * that was set.
 */
package money.whish.android.response;

import java.util.List;

public class ResponseMultiFields extends BaseField {
    private List<ResponseBaseField> fields;

    public List<ResponseBaseField> getFields() {
        return fields;
    }

    public void setFields(List<ResponseBaseField> fields) {
        this.fields = fields;
    }
}
