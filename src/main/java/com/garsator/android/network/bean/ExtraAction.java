package com.garsator.android.network.bean;

import java.io.Serializable;

import l.c.a.a.a0;
import l.c.a.a.c0;

/**
 * Each name here is one of the ACTION_ constants below. Several names share one class: share, url,
 * api and copy all map to ResponseExtraShare.
 */
@a0({
        @a0.a(name = "email", value = ResponseExtraEmail.class),
        @a0.a(name = "share", value = ResponseExtraShare.class),
        @a0.a(name = "url", value = ResponseExtraShare.class),
        @a0.a(name = "api", value = ResponseExtraShare.class),
        @a0.a(name = "whatsapp", value = ResponseExtraSms.class),
        @a0.a(name = "sms", value = ResponseExtraSms.class),
        @a0.a(name = "copy", value = ResponseExtraShare.class),
        @a0.a(name = "pay", value = ResponseQR.class),
        @a0.a(name = "image", value = ResponseExtraImage.class)

})

@c0(
        use = c0.b.NAME,
        include = c0.a.PROPERTY,
        property = "type",
        visible = true,
        defaultImpl = Void.class
)
public class ExtraAction implements Serializable {
    // These values must stay identical to the names in the annotation above. Renaming one side
    // alone breaks the pairing.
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
    // Starts true, so an action counts as active unless setActive(false) is called.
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
