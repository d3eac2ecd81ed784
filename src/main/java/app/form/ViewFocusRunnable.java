package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class ViewFocusRunnable implements Runnable {
    public final AccessibilityHost host;

    public ViewFocusRunnable(AccessibilityHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Accessibility focus moves first, then the selection event makes screen readers announce
        // the view.
        host.view.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        host.view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
