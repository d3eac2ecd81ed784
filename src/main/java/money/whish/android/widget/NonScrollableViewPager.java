/*
 * A ViewPager whose swiping can be switched off with setSwipeLocked. While locked, it neither
 * intercepts nor handles touches, so they reach its pages, and it reports that it cannot scroll
 * horizontally, so enclosing views treat it as fixed. Changing pages from code is not affected by
 * the flag.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonScrollableViewPager extends ViewPager {

    public boolean swipeLocked;

    public NonScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (swipeLocked) {
            return false;
        } else {
            return super.canScrollHorizontally(direction);
        }
    }

    public boolean getSwipeLocked() {
        return swipeLocked;
    }

    public void setSwipeLocked(boolean lock) {
        swipeLocked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits: while locked, the superclass never sees the event, so no drag state
        // builds up.
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onTouchEvent(ev);
    }
}
