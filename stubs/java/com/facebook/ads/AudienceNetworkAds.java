// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an outside ad service that is not
// served here. Only the members the app calls; it shows no ads.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        // Nothing to set up: the stand-in serves no ads.
    }
}
