package money.whish.android.response;

import java.io.Serializable;

/**
 * A field of a server-driven form: id, type, title, hint, its position, and the type-specific settings (data as a JSON string, parsed into extraData).
 */
public class BaseFieldResponse implements Serializable {

    private String id;

    private String type;

    private String title;

    private String hint;

    private int index;

    private String data;

    private ApplicationFieldResponse.FieldExtraData extraData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** True when the server sent type-specific settings in data. */
    public boolean hasData() {
        return data != null && !data.isEmpty();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ApplicationFieldResponse.FieldExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ApplicationFieldResponse.FieldExtraData extraData) {
        this.extraData = extraData;
    }
}
