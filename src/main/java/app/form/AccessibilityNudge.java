/*
 * When run, moves accessibility focus to the owner fragment's plateCodeView and then sends a
 * view-selected event so accessibility services announce that view.
 */
package app.form;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNudge implements Runnable {
  public final ParkmeterFragment owner;

  public AccessibilityNudge(ParkmeterFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.plateCodeView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    owner.plateCodeView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
  }
}
