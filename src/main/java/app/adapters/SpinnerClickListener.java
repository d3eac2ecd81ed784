/*
 * Forwards a spinner row click to the owner's listener with that row's item and position, ignoring
 * clicks on a holder that has no adapter position.
 */
package app.adapters;

import android.view.View;

public class SpinnerClickListener implements View.OnClickListener {

    public final SpinnerAdapter3 owner;
    public final SpinnerAdapter3.SpinnerHolder holder;

    public SpinnerClickListener(SpinnerAdapter3 owner, SpinnerAdapter3.SpinnerHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound to a position,
        // for example during removal, and -1 would fail in items.get.
        if (position < 0) {
            return;
        }
        owner.listener.onItemClick(owner.items.get(position), position);
    }
}
