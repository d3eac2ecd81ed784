/*
 * A RecyclerView meant to sit inside another scrolling RecyclerView. Its height is capped at
 * preferredHeight. From touch down until up or cancel, it asks the parent given to
 * setParentRecyclerView not to intercept the gesture. It also reports every touch as consumed, so
 * events do not fall back to the parent.
 */
package money.whish.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;

public class NestedRecyclerView extends RecyclerView {

    public int preferredHeight;
    public RecyclerView parentRecyclerView;

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedRecyclerView);
            // The 200px default applies only when the attribute is missing; with no attrs at all
            // the field stays 0.
            preferredHeight = a.getDimensionPixelSize(R.styleable.NestedRecyclerView_preferredHeight, 200);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets shorter content shrink below preferredHeight; the incoming height spec is
        // discarded, so a parent's exact height has no effect.
        int expandSpec = MeasureSpec.makeMeasureSpec(preferredHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (parentRecyclerView != null) {
                parentRecyclerView.requestDisallowInterceptTouchEvent(true);
            }
            return super.onInterceptTouchEvent(e);

        } else if (action == MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(e);

        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (parentRecyclerView != null) {
                parentRecyclerView.requestDisallowInterceptTouchEvent(false);
            }
            return super.onInterceptTouchEvent(e);
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The superclass result is ignored; returning true keeps this view the touch target for
        // the rest of the gesture.
        super.onTouchEvent(e);
        return true;
    }

    public void setParentRecyclerView(RecyclerView parent) {
        parentRecyclerView = parent;
    }
}
