/*
 * Returning false after a caught error lets the touch stream continue to the child pages instead
 * of the pager taking it.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// Swallows exceptions thrown while intercepting touch events.
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
}
