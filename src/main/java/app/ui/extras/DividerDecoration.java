/*
 * An item decoration that reserves a strip below each row and paints it in the grey_dark colour,
 * sized once from the screen density when it is built.
 */
package app.ui.extras;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;

/**
 * Draws a one-pixel grey line under every row of a vertical list except the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint = new Paint();
    public final int height;

    public DividerDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.grey_dark));
        // The thickness is the screen density rounded, and at least 1 pixel: density 2.75 gives 3
        // pixels, and 0.75 gives 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(android.graphics.Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every row, the last one included.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops before the last child on screen, so the bottom visible row gets the space
        // but no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
