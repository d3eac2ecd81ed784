/*
 * Posted runnable that moves accessibility focus onto the owning fragment's description view and
 * then sends a view-selected event for it.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNudge2 implements Runnable {
	public final PhoneDetailFragment owner;

	public AccessibilityNudge2(PhoneDetailFragment owner) {

		this.owner = owner;
	}

	@Override
	public void run() {

		owner.descriptionView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
		owner.descriptionView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}
}
