/*
 * Puts accessibility focus on a category row and then sends a view-selected event for it, so a
 * screen reader lands on that row whenever this task runs.
 */
package app.adapters;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class FocusAccessibilityRunnable implements Runnable {

    public final CategoryAdapter.CategoryViewHolder holder ;

    public FocusAccessibilityRunnable(CategoryAdapter categoryAdapter, CategoryAdapter.CategoryViewHolder myViewHolder) {

        this.holder = myViewHolder;

    }

    @Override
    public void run() {
        holder.itemView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
