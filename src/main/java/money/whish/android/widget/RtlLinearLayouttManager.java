/*
 * A LinearLayoutManager whose right-to-left decision comes from the public rtl flag rather than
 * the view's layout direction; a change takes effect on the next layout.
 */
package money.whish.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RtlLinearLayouttManager extends LinearLayoutManager {

    /**
     * Returned by isLayoutRTL(); false until set.
     */
    public boolean rtl = false;

    public RtlLinearLayouttManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        return rtl;
    }
}
