package money.whish.android.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RtlLinearLayouttManager extends LinearLayoutManager {

    /**
     * Returned by t1(); false until set.
     */
    public boolean rtl = false;

    public RtlLinearLayouttManager(Context context, int orientation, boolean reverseLayout) {
        // context is not passed on; only orientation and reverseLayout reach the superclass.
        super(orientation, reverseLayout);
    }

    @Override
    public boolean t1() {
        return rtl;
    }
}
