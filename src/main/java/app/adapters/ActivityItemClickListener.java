/*
 * Handles a tap on an activity row's action control. When the row's data lists exactly one action,
 * that action is taken from the tapped view's tag and passed to ActivityItemsAdapter.handleAction
 * with the owning adapter and holder. Any other count, zero included, opens a popup anchored on
 * the holder's more button, with one entry per non-null action. Choosing an entry sends the
 * matching action down the same handleAction path.
 */
package app.adapters;

import androidx.appcompat.widget.PopupMenu;

import android.view.MenuItem;
import android.view.View;

import java.util.List;

import money.whish.android.response.ActivityItemActionResponse;
import money.whish.android.response.ActivityItemDataResponse;

public class ActivityItemClickListener implements View.OnClickListener {
    public final ActivityItemsAdapter owner;
    public final ActivityItemDataResponse data;
    public final ActivityItemsAdapter.DetailsViewHolder holder;
    public ActivityItemClickListener(ActivityItemsAdapter owner, ActivityItemDataResponse data, ActivityItemsAdapter.DetailsViewHolder holder) {
        this.owner = owner;
        this.data = data;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        final int size = data.getActions().size();


        if (size == 1) {

            // The single action comes from the view's tag, not from data's list, so the tapped
            // view must carry an ActivityItemActionResponse as its tag, or this cast throws.
            ActivityItemsAdapter.handleAction(owner,(ActivityItemActionResponse) v.getTag(), holder);
        }else{
            PopupMenu menu = new PopupMenu(holder.itemView.getContext(), holder.moreButton);

            final List<ActivityItemActionResponse> actions = data.getActions();

            for (int x = 0; x < actions.size(); x++) {
                if (actions.get(x) != null) {
                    // The action id, narrowed to int, becomes the menu item id; the click handler
                    // below relies on it to find the action again.
                    menu.getMenu().add(0, (int)  actions.get(x).getId(), 0, actions.get(x).getLabel());
                }
            }

            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    ActivityItemActionResponse selected = null;
                    // Scans in list order and stops at the first action whose id equals the item
                    // id, so of two actions sharing an id only the first can run.
                    for (int x = 0; x < actions.size(); x++) {
                        if (actions.get(x) != null && item.getItemId() == actions.get(x).getId()) {
                            selected = (actions.get(x));
                            break;
                        }
                    }
                    if (selected != null) {
                        ActivityItemsAdapter.handleAction(owner,selected, holder);

                    }

                    // Reports the click as handled even when no action matched and nothing ran.
                    return true;
                }


            });

            menu.show();
        }
    }
}
