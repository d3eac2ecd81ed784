package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Posted to the voucher description so accessibility focus moves only after the view is laid out.
 */
public class AccessibilityFocusRunnable2 implements Runnable {
    public final VoucherItemFragment fragment;

    public AccessibilityFocusRunnable2(VoucherItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.descriptionText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        fragment.descriptionText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
