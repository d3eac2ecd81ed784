package money.whish.android.adapters.utils;

import java.io.Serializable;

/**
 * One choice of a spinner field: the id sent to the server and the text shown.
 */
public class SpinnerItem implements Serializable {
    public String id, text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
