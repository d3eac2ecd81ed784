/*
 * Reports a tap on a listing row to the adapter's listener, passing the item at the holder's
 * current position and that position.
 */
package app.adapters;

import android.view.View;

public class ListingItemClickListener implements View.OnClickListener {


    public final ListingAdapter adapter;
    public final ListingAdapter.ListingViewHolder holder;

    public ListingItemClickListener(ListingAdapter receiver, ListingAdapter.ListingViewHolder holder)
    {
        this.adapter = receiver;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition is negative while the row is being removed or the data is changing,
        // and the tap is then dropped.
        if (position < 0) {
            return;
        }
        this.adapter.listener.onItemClick(this.adapter.items.get(position), position);
    }

}
