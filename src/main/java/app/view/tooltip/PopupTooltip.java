/*
 * Public fields are read when build() makes a Tooltip, which lays out a padded TextView and an
 * optional triangle arrow in a vertical LinearLayout and wraps them in a PopupWindow. show() then
 * reads anchor and gravity again to place the window against the anchor, so anchor must be set
 * before show() but is not needed by build(). A gravity changed after build() moves the window but
 * keeps the arrow built for the old value.
 */
package app.view.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builder of a small text bubble shown next to an anchor view. Set the public fields, then call
 * build().show(). gravity is Gravity.TOP (48) to show it above the anchor, anything else below.
 */
public class PopupTooltip {

    public final Context context;
    public View anchor;
    public CharSequence text;
    public int gravity = Gravity.BOTTOM;
    public int backgroundColor = Color.DKGRAY;
    public int textColor = Color.WHITE;
    /** Text size in pixels; 0 keeps the default size. */
    public float textSize;
    public boolean arrowVisible = true;
    public boolean dismissOnTouch = true;

    public PopupTooltip(Context context) {
        this.context = context;
    }

    public Tooltip build() {
        return new Tooltip(this);
    }

    public static class Tooltip {
        public final PopupTooltip builder;
        public final PopupWindow window;

        public Tooltip(PopupTooltip builder) {
            this.builder = builder;
            Context context = builder.context;
            // Padding is 8 dp in pixels, e.g. 16 px at density 2, and also sizes the arrow as 2 *
            // padding wide by padding high.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            // Only exactly Gravity.TOP counts as above, so a combined value such as TOP |
            // CENTER_HORIZONTAL (49) places the bubble below.
            boolean above = builder.gravity == Gravity.TOP;

            TextView textView = new TextView(context);
            textView.setText(builder.text);
            textView.setTextColor(builder.textColor);
            // Zero or a negative size keeps the TextView default; a positive size is taken as raw
            // pixels, not sp.
            if (builder.textSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
            }
            textView.setBackgroundColor(builder.backgroundColor);
            textView.setPadding(padding, padding, padding, padding);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            View arrow = null;
            if (builder.arrowVisible) {
                // A triangle pointing at the anchor.
                Path path = new Path();
                // Above, the apex sits at bottom centre (padding, padding) and points down at the
                // anchor; below, the apex is at top centre (padding, 0).
                if (above) {
                    path.moveTo(0, 0);
                    path.lineTo(2 * padding, 0);
                    path.lineTo(padding, padding);
                } else {
                    path.moveTo(padding, 0);
                    path.lineTo(2 * padding, padding);
                    path.lineTo(0, padding);
                }
                path.close();
                // The shape's standard size equals the path's box, so the path maps one to one
                // onto the view bounds.
                ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, 2 * padding, padding));
                triangle.getPaint().setColor(builder.backgroundColor);
                arrow = new View(context);
                arrow.setBackground(triangle);
                arrow.setLayoutParams(new LinearLayout.LayoutParams(2 * padding, padding));
            }
            // The arrow goes before the text when below and after it when above, so it always sits
            // on the side facing the anchor.
            if (arrow != null && !above) {
                content.addView(arrow);
            }
            content.addView(textView);
            if (arrow != null && above) {
                content.addView(arrow);
            }

            window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            if (builder.dismissOnTouch) {
                // The listener consumes every touch inside the bubble and closes it; touches
                // outside are handled by setOutsideTouchable.
                content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        window.dismiss();
                        return true;
                    }
                });
            }
        }

        public void show() {
            View anchor = builder.anchor;
            if (builder.gravity == Gravity.TOP) {
                View content = window.getContentView();
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // showAsDropDown puts the window's top at the anchor's bottom, so shifting up by
                // both heights makes the bubble's bottom meet the anchor's top: anchor 100 px,
                // content 60 px gives yoff -160. The content is measured first because the window
                // has not laid it out yet.
                window.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
            } else {
                window.showAsDropDown(anchor);
            }
        }

        public void dismiss() {
            window.dismiss();
        }
    }
}
