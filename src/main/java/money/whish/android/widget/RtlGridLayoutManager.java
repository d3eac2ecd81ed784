/*
 * A GridLayoutManager whose right-to-left decision comes from the public rtl flag rather than the
 * view's layout direction.
 */
package money.whish.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {

    /**
     * Returned by isLayoutRTL(); false until set.
     */
    public boolean rtl = false;

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    protected boolean isLayoutRTL() {
        return rtl;
    }
}
