/*
 * Holds one action attached to a server response, and tells Jackson how to pick its concrete class
 * from the JSON "type" property. The base class keeps the type name and an active flag; subclasses
 * add each kind's own fields.
 */
package com.garsator.android.network.bean;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Several names share one class: share, url, api and copy all read as ResponseExtraShare, and
 * whatsapp and sms both read as ResponseExtraSms, so those classes must check getType() to tell
 * their cases apart.
 */
@JsonSubTypes({
        @JsonSubTypes.Type(name = "email", value = ResponseExtraEmail.class),
        @JsonSubTypes.Type(name = "share", value = ResponseExtraShare.class),
        @JsonSubTypes.Type(name = "url", value = ResponseExtraShare.class),
        @JsonSubTypes.Type(name = "api", value = ResponseExtraShare.class),
        @JsonSubTypes.Type(name = "whatsapp", value = ResponseExtraSms.class),
        @JsonSubTypes.Type(name = "sms", value = ResponseExtraSms.class),
        @JsonSubTypes.Type(name = "copy", value = ResponseExtraShare.class),
        @JsonSubTypes.Type(name = "pay", value = ResponseQR.class),
        @JsonSubTypes.Type(name = "image", value = ResponseExtraImage.class)

})

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = Void.class
)
public class ExtraAction implements Serializable {
    // These values must stay equal to the names in @JsonSubTypes above, or getType() comparisons
    // stop matching what Jackson dispatched on.
    public static final String ACTION_SHARE_EMAIL = "email";
    public static final String ACTION_SHARE_GENERAL = "share";
    public static final String ACTION_URL = "url";
    public static final String ACTION_API = "api";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_PAY = "pay";
    public static final String ACTION_IMAGE = "image";

    public static final String ACTION_SHARE_WHATSAPP = "whatsapp";
    public static final String ACTION_SHARE_SMS = "sms";

    private String type;
    // Starts as true, so an action stays active when the JSON leaves this out.
    private boolean active = true;

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setType(String type) {
        this.type = type;
    }

}
