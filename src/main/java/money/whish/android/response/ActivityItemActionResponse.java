package money.whish.android.response;

import java.io.Serializable;

import l.c.a.a.a0;
import l.c.a.a.c0;

/**
 * The names here come from the ACTION_ constants below. whatsapp, sms, call and link all list this
 * class itself, copy and share list ActivityItemActionResponseWithIds, and api and print list
 * their own subclasses.
 */
@c0(defaultImpl = Void.class,
    use = c0.b.NAME,
    include = c0.a.PROPERTY,
    property = "type",
    visible = true)
@a0(value = {
    @a0.a(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_WHATSAPP),
    @a0.a(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_SMS),
    @a0.a(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_CALL),
    @a0.a(value = ActivityItemActionResponse.class, name = ActivityItemActionResponse.ACTION_LINK),
    @a0.a(value = ActivityItemActionResponseWithIds.class, name = ActivityItemActionResponse.ACTION_COPY),
    @a0.a(value = ActivityItemActionResponseWithIds.class, name = ActivityItemActionResponse.ACTION_SHARE),
    @a0.a(value = ActivityItemAPIActionResponse.class, name = ActivityItemActionResponse.ACTION_API),
    @a0.a(value = ActivityItemPrintActionResponse.class, name = ActivityItemActionResponse.ACTION_PRINT)
})
public class ActivityItemActionResponse implements Serializable {
    // These values are the names used in the annotation above, so changing one changes the name
    // listed there as well.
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
    // Shares its name with the annotation's property attribute.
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
