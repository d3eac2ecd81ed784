/*
 * A ViewPager with no added behaviour; it only supplies the constructor used for XML inflation.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends ViewPager {

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
