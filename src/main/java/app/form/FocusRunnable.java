package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Posted to the bill number field so accessibility focus moves only after the view is laid out.
 */
public class FocusRunnable implements Runnable {
    public final BillPaymentFragment2 fragment;

    public FocusRunnable(BillPaymentFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.phoneInput.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        fragment.phoneInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
