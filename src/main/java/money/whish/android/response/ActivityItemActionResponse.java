/*
 * Base type for actions attached to activity items, with an id, a label, a type string and a
 * value. Jackson reads the type property of incoming JSON to choose the concrete class: whatsapp,
 * sms, call and link stay on this class, copy and share go to ActivityItemActionResponseWithIds,
 * api goes to ActivityItemAPIActionResponse and print goes to ActivityItemPrintActionResponse.
 */
package money.whish.android.response;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * With defaultImpl set to Void, an unknown or missing type name gives null instead of an error.
 * Setting visible to true also passes the type value into setType, so getType returns the name
 * that chose the class.
 */
@JsonTypeInfo(defaultImpl = Void.class,
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    visible = true)
@JsonSubTypes(value = {
    @JsonSubTypes.Type(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_WHATSAPP),
    @JsonSubTypes.Type(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_SMS),
    @JsonSubTypes.Type(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_CALL),
    @JsonSubTypes.Type(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_LINK),
    @JsonSubTypes.Type(value = ActivityItemActionResponseWithIds.class, name = ActivityItemActionResponse.ACTION_COPY),
    @JsonSubTypes.Type(value = ActivityItemActionResponseWithIds.class, name = ActivityItemActionResponse.ACTION_SHARE),
    @JsonSubTypes.Type(value = ActivityItemAPIActionResponse.class, name = ActivityItemActionResponse.ACTION_API),
    @JsonSubTypes.Type(value = ActivityItemPrintActionResponse.class, name = ActivityItemActionResponse.ACTION_PRINT)
})
public class ActivityItemActionResponse implements Serializable {
    // Each constant is both a subtype name in the table above and a value that getType can return.
    public static final String ACTION_WHATSAPP = "whatsapp";
    public static final String ACTION_SMS = "sms";
    public static final String ACTION_CALL = "call";
    public static final String ACTION_LINK = "link";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_API = "api";
    public static final String ACTION_PRINT = "print";
    
    
    private long id;
    private String label;
    private String type;
    private String value;

    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
