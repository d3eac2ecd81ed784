/*
 * Runnable that moves accessibility focus onto the owning fragment's plate field and then sends a
 * view-selected event for it, so accessibility services are pointed at that field.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityFocusTask implements Runnable {
        public final CarfaxInfoFragment owner;

        public AccessibilityFocusTask(CarfaxInfoFragment owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.plateField.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            owner.plateField.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);

        }
    }
