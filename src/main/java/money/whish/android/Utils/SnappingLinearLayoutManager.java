package money.whish.android.Utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import h.v.b.p_2;

public class SnappingLinearLayoutManager extends LinearLayoutManager {

    public SnappingLinearLayoutManager(final Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    @Override
    public void V0(RecyclerView recyclerView, RecyclerView.x state,
                   final int position) {

        // A new scroller is built for each call and aimed at position before it is handed to W0.
        RecyclerView.w smoothScroller = new SnappingScroller(recyclerView.getContext());
        smoothScroller.a = position;
        W0(smoothScroller);
    }

    public class SnappingScroller extends p_2 {

        public SnappingScroller(final Context context) {
            super(context);
        }

        @Override
        public PointF a(int targetPosition) {
            // The direction toward the target comes from the enclosing layout manager.
            return SnappingLinearLayoutManager.this.a(targetPosition);
        }

        @Override
        public int h() {
            // align the target item with the start
            return -1;
        }
    }
}
