/*
 * Forwards a long press on a menu row, with its item, to the adapter listener.
 */
package app.adapters;

import android.view.View;

import money.whish.android.response.ItemResponse;

public class ItemLongClickListener implements View.OnLongClickListener{

    public final ExpandedMenuAdapter adapter;
    public final ItemResponse item;

    public ItemLongClickListener(ExpandedMenuAdapter adapter,ItemResponse item) {
        this.adapter = adapter;
        this.item=item;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.listener.onLongClickListener(item);
        // Returning false leaves the long press unconsumed, so the platform treats it as not
        // handled.
        return false;
    }
}
