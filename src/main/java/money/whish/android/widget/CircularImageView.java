/*
 * An image view that clips every draw to a circle centred in the view.
 */
package money.whish.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Profile picture view: draws its image clipped to a circle. */
public class CircularImageView extends AppCompatImageView {
  private final Path clip = new Path();

  public CircularImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Resetting first keeps circles from earlier draws out of the reused path.
    clip.reset();
    // The radius is half the shorter side, so a 200×100 view gets a circle centred at (100, 50)
    // with radius 50.
    clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
    canvas.clipPath(clip);
    super.onDraw(canvas);
  }
}
