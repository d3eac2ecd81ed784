/*
 * Extends the base field with a hint, an input string and a ResponseStatus object, each returned
 * as stored.
 */
package money.whish.android.response;

public class ResponseTextField extends ResponseBaseField {
    private String hint;
    private String input;
    private ResponseStatus status;

    public String getHint() {
        return hint;
    }

    public String getInput() {
        return input;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }
}
