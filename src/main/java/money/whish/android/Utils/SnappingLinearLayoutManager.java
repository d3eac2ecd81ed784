/*
 * A LinearLayoutManager whose smooth scrolls end with the target item aligned to the start of the
 * list rather than the nearest edge. Each smoothScrollToPosition call creates a SnappingScroller,
 * which asks the enclosing manager for the direction to scroll and reports SNAP_TO_START as its
 * vertical snap preference.
 */
package money.whish.android.Utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(final Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                   final int position) {

        // A new scroller is built for each call and aimed at position before it is started.
        RecyclerView.SmoothScroller smoothScroller = new SnappingScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class SnappingScroller extends LinearSmoothScroller {

        public SnappingScroller(final Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing manager, which holds the orientation and reverse-layout
            // setting that decide the direction.
            return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // align the target item with the start
            return SNAP_TO_START;
        }
    }
}
