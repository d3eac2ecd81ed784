/*
 * Handles a tap on an item row and updates the owning adapter's selection. Taps whose position
 * falls outside the list are ignored. So are repeat taps on the already selected entry, when the
 * adapter is selectable and the type is not a feature key, and "qr" items while the listener
 * reports QR disabled. Otherwise the item becomes owner.selectedItem and is passed to
 * owner.listener. Non-feature items also set selectedPosition and redraw the list.
 */
package app.adapters;

import android.view.View;

import app.widgets.AppSettings;

public class ItemClickListener3 implements View.OnClickListener {
    public final ItemListAdapter3 owner;
    public final ItemListAdapter3.ItemViewHolder holder;
    public ItemClickListener3(ItemListAdapter3 owner, ItemListAdapter3.ItemViewHolder holder) {

        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
        // getAdapterPosition returns -1 when the holder is not bound, and the upper bound guards
        // against a list that has shrunk.
        if(holder.getAdapterPosition()>=0 && holder.getAdapterPosition()<owner.items.size()) {
            if(!AppSettings.getFeatureKeys().contains(owner.items.get(holder.getAdapterPosition()).getType()) && owner.selectable) {
                // A repeat is caught by equal item or by equal stored position; either one returns
                // before the listener hears about it.
                if (owner.selectedItem != null && owner.selectedItem.equals(owner.items.get(holder.getAdapterPosition()))) {
                    return;
                }else if ( owner.selectedPosition != null && owner.selectedPosition == holder.getAdapterPosition()){
                    return;
                }
            }

            if ("qr".equals(owner.items.get(holder.getAdapterPosition()).getType()) && !owner.listener.isQrEnabled()) {
                return;
            }


                owner.selectedItem = owner.items.get(holder.getAdapterPosition());

                // Feature-key items are reported without moving selectedPosition or redrawing the
                // list.
                if(AppSettings.getFeatureKeys().contains(owner.items.get(holder.getAdapterPosition()).getType())) {
                    owner.listener.onItemClick(owner.selectedItem, holder.getAdapterPosition());
                } else {
                    owner.selectedPosition = holder.getAdapterPosition();

                    owner.listener.onItemClick(owner.selectedItem,holder.getAdapterPosition());

                    // Rebinds every row after selectedPosition changes.
                    owner.notifyDataSetChanged();
                }
        }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
