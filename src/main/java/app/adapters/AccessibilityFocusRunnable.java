/*
 * Requests accessibility focus for a subcategory holder's icon and then sends a TYPE_VIEW_SELECTED
 * event for it.
 */
package app.adapters;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Moves accessibility focus to the holder's icon.
 */
public class AccessibilityFocusRunnable implements Runnable {

    public final SubcategoryAdapter.SubcategoryHolder holder;

    public AccessibilityFocusRunnable(SubcategoryAdapter adapter, SubcategoryAdapter.SubcategoryHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // Posting to the icon defers both steps until after the messages already queued on the
        // view's thread have run, rather than doing them inside this run call.
        this.holder.icon.post(new Runnable() {
            @Override
            public void run() {
                holder.icon.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                holder.icon.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
            }
        });
    }
}
