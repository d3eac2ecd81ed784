/*
 * A single main-looper Handler and a single Runnable produce the repeats. ACTION_DOWN clicks at
 * once and schedules the runnable after initialInterval. Each run then re-posts itself after
 * normalInterval and clicks, and it stops once the view is released or disabled. For example, with
 * 400 and 100 and a 650 ms hold, clicks fire at 0, 400, 500 and 600 ms.
 */
package money.whish.android.adapters.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once on press and, while the view is held, clicks again after
 * initialInterval ms and then every normalInterval ms until release.
 */
public class RepeatListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView != null && touchedView.isEnabled()) {
                // The next run is posted before the click, so the interval counts from the start
                // of this run, and a click that disables the view stops the following one.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                handler.removeCallbacks(this);
                touchedView = null;
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any run still pending from an earlier press is dropped so that only one chain of
                // repeats is active.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (touchedView != null)
                    touchedView.setPressed(false);
                touchedView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
