/*
 * Shows a full-screen loading overlay over a FragmentActivity and animates its image with a
 * self-reposting Handler loop. show() builds the overlay once, makes it visible and restarts
 * rotateTask. The spinning, rotationSpeed and rotationCount fields carry the animation state
 * between frames and between show() calls.
 */
package app.location.loader;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import money.whish.android.R;

public class LoaderOverlay {

    public static final int[] LOADER_DRAWABLES = new int[]{R.drawable.itel_0};

    public View loaderView;
    public ImageView loaderImage;

    public Handler handler;
    public FragmentActivity activity;

    public LoaderOverlay(FragmentActivity context) {
        this.activity = context;
    }

    public void show() {
        if (loaderView == null) {
            // The view is inflated only on the first show() and added over the activity content at
            // full size. new Handler() binds to the calling thread's Looper, so the first call
            // needs a Looper thread.
            loaderView = LayoutInflater.from(activity).inflate(R.layout.layout_loader, null);
            loaderImage = loaderView.findViewById(R.id.imageloader);
            handler = new Handler();
            loaderImage.setImageResource(LOADER_DRAWABLES[0]);
            activity.addContentView(loaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        loaderView.setVisibility(View.VISIBLE);

        // Removing any queued frame before posting keeps repeated show() calls from running two
        // loops at once.
        handler.removeCallbacks(rotateTask);
        handler.post(rotateTask);
    }

    public boolean spinning = true;
    public float rotationSpeed = 1;
    public int rotationCount = 0;

    // Alternates every 50 frames between spinning forward and unwinding, with decaying speed
    public Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            Matrix matrix = new Matrix();
            loaderImage.setScaleType(ImageView.ScaleType.MATRIX);

            if (loaderView.getVisibility() == View.VISIBLE) {
                if (spinning) {

                    // The angle grows by a shrinking step around the drawable bounds' centre.
                    // Frame 1 gives 18*0.99 = 17.82 degrees, and frame 49 about 49*18*0.61 = 539
                    // degrees.
                    matrix.postRotate(0 + rotationCount * 18 * rotationSpeed, loaderImage.getDrawable().getBounds().width() / 2, loaderImage.getDrawable().getBounds().height() / 2);
                    loaderImage.setImageMatrix(matrix);
                    rotationCount++;
                    rotationSpeed *= 0.99;
                } else {
                    // 900*0.99^50 is about 544.5, the angle a 50th spin frame would reach. Minus
                    // 360 this gives 184.5, the same orientation, so the unwind starts where the
                    // spin stopped. It ends near -355, close to the 0 the next spin starts from.
                    float target = (float) (0 + 900 * Math.pow(0.99, 50));
                    target -= 360;
                    matrix.postRotate(target - rotationCount * 18 * rotationSpeed, loaderImage.getDrawable().getBounds().width() / 2, loaderImage.getDrawable().getBounds().height() / 2);
                    loaderImage.setImageMatrix(matrix);
                    rotationCount++;
                    rotationSpeed *= 0.99;
                }

                if (rotationCount == 50) {
                    spinning = !spinning;
                    rotationCount = 0;
                    rotationSpeed = 1;
                }

                // A frame is reposted only while the overlay is VISIBLE, so any other visibility
                // ends the loop.
                handler.postDelayed(rotateTask, 20);
            }
        }
    };
}
