// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an outside ad service that is not
// served here. Only the members the app calls.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
