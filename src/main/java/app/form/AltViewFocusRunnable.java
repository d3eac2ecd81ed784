/*
 * Moves accessibility focus to the target fragment's phoneNumberView and sends a selected event
 * for it, packaged as a Runnable so the step can be run later.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AltViewFocusRunnable implements Runnable {
    public final BillPaymentFragment target;

    public AltViewFocusRunnable(BillPaymentFragment target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.phoneNumberView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        // The event is sent after the focus action, so accessibility services are told about the
        // view that now has focus.
        target.phoneNumberView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
