/*
 * Reports a tap on an ItemListAdapter row to the adapter's ItemSelectionListener, with the bound
 * item and the holder's position at tap time; the adapter's listener must be set, since it is
 * called without a check.
 */
package app.adapters;

import android.view.View;

import money.whish.android.response.ItemResponse;

public class ItemClickListener2 implements View.OnClickListener {

    public final ItemListAdapter adapter;
    public final ItemResponse item;
    public final ItemListAdapter.ItemViewHolder holder;


    public ItemClickListener2(ItemListAdapter adapter ,ItemResponse item, ItemListAdapter.ItemViewHolder holder){
        this.adapter=adapter;
        this.item=item;
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {

        adapter.listener.onItemSelected(item,holder.getAdapterPosition());

    }
}
