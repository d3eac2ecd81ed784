/*
 * Draws a circular image button as a filled circle with a translucent ring behind it, and the ring
 * grows while the button is pressed. onSizeChanged derives the centre and radii from the view
 * size. onDraw paints the ring at ringRadius plus animationProgress, then the fill, then the
 * image. setPressed lightens the fill and drives animationProgress toward strokeWidth or back to 0
 * through an ObjectAnimator that finds setAnimationProgress by its property name.
 */
package money.whish.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import money.whish.android.R;

public class CircleButton extends AppCompatImageView {
  public int centerX;
  public int centerY;
  public int outerRadius;
  public int ringRadius;
  public float animationProgress;
  /**
   * The base colour from which setColor derives the fill, the ring and the pressed colour.
   */
  public int color = Color.BLACK;
  public int pressedColor;
  public Paint fillPaint;
  public Paint strokePaint;
  public int strokeWidth;

  public ObjectAnimator animator;

  public CircleButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    setFocusable(true);
    setScaleType(ImageView.ScaleType.CENTER_INSIDE);

    setClickable(true);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);

    // Default stroke width of 4dp, unless overridden by the attributes.
    strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
        getResources().getDisplayMetrics());

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
      color = a.getColor(R.styleable.CircleButton_cb_color, Color.BLACK);
      // getDimension returns pixels; the int cast drops any fraction.
      strokeWidth = (int) a.getDimension(R.styleable.CircleButton_cb_stroke_width, strokeWidth);
      a.recycle();
    }

    // Routed through setColor so pressedColor and both paints are derived in one place.
    setColor(color);
    strokePaint.setStrokeWidth(strokeWidth);

    int mShortAnimationDuration = getResources().getInteger(
        android.R.integer.config_shortAnimTime);
    // Both values start at 0; setPressed sets the real start and end values before each start.
    animator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 0);
    animator.setDuration(mShortAnimationDuration);
  }

  /**
   * Just a getter for the Animated Property Object
   * @return The float of the value you're trying to animate
   */
  public float getAnimationProgress() {
    return animationProgress;
  }

  @Override public void onDraw(Canvas canvas) {
    canvas.drawCircle(centerX, centerY, ringRadius + animationProgress,
            strokePaint);
    canvas.drawCircle(centerX, centerY, outerRadius - strokeWidth,
            fillPaint);
    // The superclass draws last so the image sits on top of both circles.
    super.onDraw(canvas);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    centerX = w / 2;
    centerY = h / 2;

    outerRadius = Math.min(w, h) / 2;
    // Example with a 100x100 view and an 8px stroke: outerRadius 50 and ringRadius 50-8-4=38. At
    // rest the ring spans radii 34 to 42 and is covered by the fill of radius 42. Fully pressed,
    // it sits at 46 and spans 42 to 50, just reaching the edge.
    ringRadius = outerRadius - strokeWidth - (strokeWidth / 2);
  }

  /**
   * Setter for the Animated Property Object
   * @param progress value from 0 to the stroke width value.
   */
  @SuppressWarnings("unused") public void setAnimationProgress(float progress) {
    animationProgress = progress;
    invalidate();
  }

  public void setColor(int color) {
    this.color = color;

    // Each RGB channel is raised by 10 and capped at 255, and alpha is kept; for example
    // 0xFF202020 becomes 0xFF2A2A2A.
    pressedColor = Color.argb(
        Math.min(255, Color.alpha(color)),
        Math.min(255, Color.red(color) + 10),
        Math.min(255, Color.green(color) + 10),
        Math.min(255, Color.blue(color) + 10));

    fillPaint.setColor(this.color);

    strokePaint.setColor(this.color);
    // Must come after setColor, which would overwrite the alpha; the ring is always drawn at alpha
    // 75 of 255, whatever the colour's own alpha.
    strokePaint.setAlpha(75);

    invalidate();
  }

  @Override public void setPressed(boolean pressed) {
    super.setPressed(pressed);

    // The colour swap is skipped if the paint has not been created yet.
    if (fillPaint != null) {
      fillPaint.setColor(pressed ? pressedColor : color);
    }

    if (pressed) {
      // Pressing grows the ring from its current progress, so an interrupted release continues
      // from where it was; releasing always shrinks it from the full strokeWidth.
      animator.setFloatValues(animationProgress, strokeWidth);
      animator.start();
    } else {
      animator.setFloatValues(strokeWidth, 0);
      animator.start();
    }
  }
}
