/*
 * Finishes a selection capture pass by notifying the listener and sharing the collected URIs. It
 * then resets each saved holder: it hides the icon, shows the more button and restores every row
 * child's visibility from the map saved for that holder.
 */
package app.ui.payment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import app.util.RequestFactory;
import app.adapters.ActivityItemsAdapter;
import money.whish.android.R;

public class ResetViewsRunnable implements Runnable
{
    public final SelectionState state;

    public ResetViewsRunnable(SelectionState photoGridState)
    {
        this.state = photoGridState;
    }

    @Override
    public void run()
    {
        if (state.listener != null)
            state.listener.onFinished();

        RequestFactory.shareUris(state.activity, state.uris);

        for (Map.Entry<RecyclerView.ViewHolder, HashMap<Integer,Integer>> entry : state.selectionMap.entrySet())
        {
            // Every key in selectionMap must be a DetailsViewHolder, or this cast throws.
            ActivityItemsAdapter.DetailsViewHolder detailsViewHolder = (ActivityItemsAdapter.DetailsViewHolder)entry.getKey();
            detailsViewHolder.itemView.findViewById(R.id.icon).setVisibility(View.GONE);
            detailsViewHolder.itemView.findViewById(R.id.more_button).setVisibility(View.VISIBLE);

            HashMap<Integer, Integer> values = entry.getValue();

            // Restore each child's saved visibility
            for (int i = 0; i < detailsViewHolder.rowContainer.getChildCount(); i++)
            {
                // Each child's id must be in the saved map, because a missing entry unboxes null
                // and throws.
                detailsViewHolder.rowContainer.getChildAt(i).setVisibility(values.get(detailsViewHolder.rowContainer.getChildAt(i).getId()));
            }
        }
    }
}
