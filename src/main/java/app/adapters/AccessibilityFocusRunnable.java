package app.adapters;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Moves accessibility focus to the holder's view.
 */
public class AccessibilityFocusRunnable implements Runnable {

    public final AltAccessibilityHost.Holder holder;

    public AccessibilityFocusRunnable(AltAccessibilityHost altAccessibilityHost, AltAccessibilityHost.Holder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Posting to the view's queue runs the focus step after the view's pending work.
        this.holder.view.post(new Runnable() {
            @Override
            public void run() {
                // Focus is set before the selection event is sent, so the event refers to the
                // focused view.
                holder.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                holder.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
    }
}
