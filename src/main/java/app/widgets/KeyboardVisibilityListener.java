/*
 * Detects the soft keyboard opening and closing by measuring how much of the window the visible
 * frame has lost. It reports only changes to a callback. A static map keeps one listener per
 * callback: attach() replaces any earlier one, and detaching the content view unregisters
 * everything.
 */
package app.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * One live listener per callback, keyed by the callback's equals/hashCode.
     */
    public static HashMap<KeyboardVisibilityCallback, KeyboardVisibilityListener> instances = new HashMap<>();
    public KeyboardVisibilityCallback callback;
    public View contentView;
    public float density = 0.0f;
    /**
     * Null until the first layout pass, so that first pass always reports.
     */
    public Boolean keyboardOpen = null;


    public interface KeyboardVisibilityCallback {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Re-attaching the same callback first unregisters the old listener and clears its callback.
     * Without this, the callback would be reported twice.
     */
    public static void attach(Activity activity, KeyboardVisibilityCallback callback) {
        if (instances.containsKey(callback)) {
            KeyboardVisibilityListener instance = instances.get(callback);
            instance.callback = null;
            instance.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(instance);
            instances.remove(callback);
        }
        instances.put(callback, new KeyboardVisibilityListener(activity, callback));
    }

    public KeyboardVisibilityListener(Activity activity, KeyboardVisibilityCallback callback) {
        this.callback = callback;
        // First child of the content frame. setContentView must run before attach, or
        // getChildAt(0) is null and the next line throws.
        this.contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            // The map entry is removed only if it still points to this instance, so a newer
            // listener set up by attach() for the same callback survives.
            public void onViewDetachedFromWindow(View v) {
                KeyboardVisibilityListener self = KeyboardVisibilityListener.this;
                v.removeOnAttachStateChangeListener(this);
                v.getViewTreeObserver().removeOnGlobalLayoutListener(self);
                if (self.callback != null && instances.get(self.callback) == self) {
                    instances.remove(self.callback);
                }
                self.callback = null;
            }
        });
        // Converts the pixel difference to dp in onGlobalLayout.
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public void onGlobalLayout() {
        boolean keyboardVisible;
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        // more than 200dp of the root view hidden counts as an open keyboard
        if ((this.contentView.getRootView().getHeight() - (rect.bottom - rect.top)) / this.density > 200.0f) {
            keyboardVisible = true;
        } else {
            keyboardVisible = false;
        }
        // Layout passes that don't change the state are swallowed, and a cleared callback stops
        // all reports.
        if (this.callback != null && (this.keyboardOpen == null || keyboardVisible != this.keyboardOpen.booleanValue())) {
            this.keyboardOpen = Boolean.valueOf(keyboardVisible);
            this.callback.onVisibilityChanged(keyboardVisible);
        }
    }
}
