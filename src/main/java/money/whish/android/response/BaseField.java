package money.whish.android.response;

import java.io.Serializable;

import l.c.a.a.a0;
import l.c.a.a.c0;

/**
 * Each name listed here equals one of the TYPE_ constants below. The annotation that follows names
 * the "type" property, which matches the type field. Keep these strings in step when adding or
 * renaming a type.
 */
@a0({@a0.a(name = "text", value = ResponseTextField.class), @a0.a(name = "image", value = ResponseImageField.class), @a0.a(name = "header", value = ResponseHeaderField.class), @a0.a(name = "multifield", value = ResponseMultiFields.class), @a0.a(name = "dropdown", value = ResponseDropdownField.class), @a0.a(name = "stateCity", value = ResponseStateCityField.class), @a0.a(name = "clip", value = ResponseClipField.class), @a0.a(name = "listdropdown", value = ResponseDropdownFields.class)})
@c0(defaultImpl = Void.class, include = c0.a.PROPERTY, property = "type", use = c0.b.NAME, visible = true)
public class BaseField implements Serializable {
    public static final String TYPE_CLIP = "clip";
    public static final String TYPE_DROPDOWN = "dropdown";
    public static final String TYPE_DROPDOWN_LIST = "listdropdown";
    public static final String TYPE_HEADER = "header";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_MULTIFIELD = "multifield";
    public static final String TYPE_STATE_CITY = "stateCity";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_VIDEO = "video";
    private String type;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
