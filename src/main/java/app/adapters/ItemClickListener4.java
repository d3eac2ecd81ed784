/*
 * Forwards a tap on a menu row to the adapter listener's handleClickEvent, with the item this
 * listener was built for, so each row carries its own item.
 */
package app.adapters;

import android.view.View;

import money.whish.android.response.ItemResponse;

public class ItemClickListener4 implements View.OnClickListener {

    public final ExpandedMenuAdapter adapter;
    public final ItemResponse item;

    public ItemClickListener4(ExpandedMenuAdapter adapter, ItemResponse item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.handleClickEvent(item);
    }
}
