/*
 * Root of the polymorphic field types: Jackson reads the "type" property of each JSON object and
 * builds the subclass registered for that name. The TYPE_ constants give the same names as Java
 * strings for code that checks getType.
 */
package money.whish.android.response;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * With use NAME and property "type", the value "dropdown" builds a ResponseDropdownField, and so
 * on for each listed pair. Because visible is true, the type value is also passed to setType, so
 * getType returns it. A name not listed falls back to defaultImpl Void.class, which in Jackson
 * yields null instead of an error. "video" has a constant but no entry here, so it is treated like
 * any other unlisted name.
 */
@JsonSubTypes({@JsonSubTypes.Type(name = "text", value = ResponseTextField.class), @JsonSubTypes.Type(name = "image", value = ResponseImageField.class), @JsonSubTypes.Type(name = "header", value = ResponseHeaderField.class), @JsonSubTypes.Type(name = "multifield", value = ResponseMultiFields.class), @JsonSubTypes.Type(name = "dropdown", value = ResponseDropdownField.class), @JsonSubTypes.Type(name = "stateCity", value = ResponseStateCityField.class), @JsonSubTypes.Type(name = "clip", value = ResponseClipField.class), @JsonSubTypes.Type(name = "listdropdown", value = ResponseDropdownFields.class)})
@JsonTypeInfo(defaultImpl = Void.class, include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME, visible = true)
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
    // Filled from the JSON "type" property during deserialization; it compares against the TYPE_
    // constants.
    private String type;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
