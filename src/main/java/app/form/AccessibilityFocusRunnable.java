/*
 * Moves accessibility focus to the fragment's VIN view and announces it as selected. The fragment
 * posts it to that view, so it runs later on the UI thread, after onViewCreated returns.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityFocusRunnable implements Runnable {

    public final CarfaxPurchaseFragment fragment;

    public AccessibilityFocusRunnable(CarfaxPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.vinView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        fragment.vinView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
