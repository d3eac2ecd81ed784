/*
 * An image view whose height is always 0.64 of its measured width, regardless of the height spec.
 */
package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VoucherImageView extends AppCompatImageView {
  public VoucherImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    // For example, a width of 500 gives 320; the cast truncates, so a width of 333 gives 213.
    int height = (int) (getMeasuredWidth() * 0.64);
    setMeasuredDimension(width, height);
  }
}
