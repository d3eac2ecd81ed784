/*
 * Runnable that, when run, has the menu row's item view perform accessibility action 64 and then
 * send accessibility event 4.
 */
package app.adapters;

public class AccessibilityFocusTask implements Runnable {
    public final ExpandedMenuAdapter.ExpandedMenuViewHolder holder;

    public AccessibilityFocusTask(ExpandedMenuAdapter receiver, ExpandedMenuAdapter.ExpandedMenuViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.itemView.performAccessibilityAction(64, null);
        holder.itemView.sendAccessibilityEvent(4);
    }
}
