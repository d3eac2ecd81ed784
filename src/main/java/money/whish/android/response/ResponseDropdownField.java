/*
 * Extends the base field with a hint string and a list of ResponseBean options; both are returned
 * as stored and may be null.
 */
package money.whish.android.response;

import java.util.List;

public class ResponseDropdownField extends ResponseBaseField {
    private String hint;
    private List<ResponseBean> options;

    public String getHint() {
        return hint;
    }

    public List<ResponseBean> getOptions() {
        return options;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOptions(List<ResponseBean> options) {
        this.options = options;
    }
}
