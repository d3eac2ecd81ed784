/*
 * Opens the popup menu of a sold-item row and routes the choices to the adapter's listener. The
 * popup_voucher menu is trimmed first: print is removed when the printer setting hides it, and
 * save is removed unless the row's view type is one of six listed values. Save and share both call
 * onMenuClick with the item and the row view, and print calls onItemLongClick with the item.
 */
package app.adapters;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.prefs.PrinterSettings;
import money.whish.android.R;

public class VoucherMenuClickListener implements View.OnClickListener {

    public final SoldItemsAdapter.SoldItemViewHolder holder;
    public final SoldItemsAdapter owner;

    public VoucherMenuClickListener(SoldItemsAdapter soldItemsAdapter, SoldItemsAdapter.SoldItemViewHolder holder) {
        owner = soldItemsAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A negative position means the row is leaving the list, so no popup is shown.
        if (holder.getAdapterPosition() < 0)
            return;

        PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.menuButton);
        popupMenu.getMenuInflater().inflate(R.menu.popup_voucher, popupMenu.getMenu());
        Menu menu = popupMenu.getMenu();
        // The menu is built fresh on each tap, so the removals always reflect the current settings
        // and item.
        if(!PrinterSettings.instance.isShowButtonPrint())
            menu.removeItem(R.id.action_print);

        // Only these view types can be saved
        if (owner.items.get(holder.getAdapterPosition()).getViewType() != 1
                && owner.items.get(holder.getAdapterPosition()).getViewType() != 8
                && owner.items.get(holder.getAdapterPosition()).getViewType() != 2
                && owner.items.get(holder.getAdapterPosition()).getViewType() != 20
                && owner.items.get(holder.getAdapterPosition()).getViewType() != 16
                && owner.items.get(holder.getAdapterPosition()).getViewType() != 3) {
            popupMenu.getMenu().removeItem(R.id.action_save);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // The position is read again because the list may change while the popup is open.
                if (holder.getAdapterPosition() < 0)
                    return false;
                switch (item.getItemId()) {
                    // onMenuClick gets the same arguments for save and share, so the chosen action
                    // itself is not passed on.
                    case R.id.action_save:
                        owner.listener.onMenuClick(owner.items.get(holder.getAdapterPosition()), holder.itemView);

                        return true;
                    case R.id.action_share:
                        owner.listener.onMenuClick(owner.items.get(holder.getAdapterPosition()), holder.itemView);

                        return true;
                    case R.id.action_print:
                        owner.listener.onItemLongClick(owner.items.get(holder.getAdapterPosition()));

                        return false;
                    default:
                        return false;
                }
            }
        });

        popupMenu.show();
    }
}
