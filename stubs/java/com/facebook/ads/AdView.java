// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an outside ad service that is not
// served here. Only the members the app calls: a banner view of the asked height that stays empty.
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.getHeight() * context.getResources().getDisplayMetrics().density)));
    }

    public void loadAd() {
        // No ad network here: the banner stays empty.
    }

    public void destroy() {
        removeAllViews();
    }
}
