/*
 * Moves accessibility focus to the phone screen's country code text and announces it as selected;
 * it is posted so that it runs after that text has been updated.
 */
package app.pin;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityFocusTask implements Runnable {
	public final PhoneEntryFragment fragment;

	public AccessibilityFocusTask(final PhoneEntryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.countryCodeText.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
		fragment.countryCodeText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
	}
}
