/*
 * Moves accessibility focus to the host fragment's plateNumber view and sends a selected event for
 * it, packaged as a Runnable so the step can be run later.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class ViewFocusRunnable implements Runnable {
    public final ParkMeterResultFragment host;

    public ViewFocusRunnable(ParkMeterResultFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.plateNumber.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        host.plateNumber.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
