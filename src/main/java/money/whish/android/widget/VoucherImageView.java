package money.whish.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import h.b.h.t_2;

public class VoucherImageView extends t_2{
  public VoucherImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    // Height is 64% of the measured width, truncated: width 500 gives 320. The parent's height
    // spec is overridden.
    int height = (int) (getMeasuredWidth() * 0.64);
    setMeasuredDimension(width, height);
  }
}
