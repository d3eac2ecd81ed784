/*
 * Runnable for a listing row that, when run, queues a second task on the row's view; that task
 * performs accessibility action 64 and sends accessibility event 4.
 */
package app.adapters;

public class DelayedAccessibilityFocus implements Runnable {
    public final ListingAdapter.ListingViewHolder holder;

    public DelayedAccessibilityFocus(ListingAdapter receiver, ListingAdapter.ListingViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void run() {
        // Posting again delays the action until the messages already queued on the view have run.
        this.holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                DelayedAccessibilityFocus.this.holder.itemView.performAccessibilityAction(64, null);
                DelayedAccessibilityFocus.this.holder.itemView.sendAccessibilityEvent(4);
            }
        });
    }
}
