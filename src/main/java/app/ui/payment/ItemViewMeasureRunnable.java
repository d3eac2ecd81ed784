/*
 * Builds an off-screen copy of the list item at state.position so it can be captured. It creates
 * and binds a fresh view holder, hides the views in hideIds, gives it a background, sizes it to
 * the RecyclerView's width and appends it to state.holders. Run it once per visible id, in
 * visibleIds order, so holders stays aligned with what CollectUrisTask reads.
 */
package app.ui.payment;

import android.util.TypedValue;
import android.view.View;

public class ItemViewMeasureRunnable implements Runnable
{
    public final PhotoGridState state;

    public ItemViewMeasureRunnable(PhotoGridState photoGridState)
    {
        this.state = photoGridState;
    }

    @Override
    public void run()
    {
        state.holder = state.adapter.onCreateViewHolder(state.recyclerView, state.adapter.getItemViewType(state.position));

        state.adapter.bindViewHolder(state.holder, state.position);

        for (int resId : state.hideIds)
            state.holder.itemView.findViewById(resId).setVisibility(View.GONE);

        // Give the detached item a background so it does not render transparent
        if (state.holder.itemView.getBackground() == null)
        {
            if (state.recyclerView.getBackground() != null)
            {
                state.holder.itemView.setBackground(state.recyclerView.getBackground());
            }
            else
            {
                TypedValue tv = new TypedValue();

                state.activity.getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true);

                // Only a color window background is applied. A drawable reference leaves the item
                // without a background.
                if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT)
                    state.holder.itemView.setBackgroundColor(tv.data);
            }
        }

        // Width is fixed to the list's width while height is unspecified, so the item takes its
        // full content height.
        state.holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(state.recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(state.recyclerView.getWidth(), View.MeasureSpec.UNSPECIFIED));

        state.holder.itemView.layout(0, 0, state.holder.itemView.getMeasuredWidth(), state.holder.itemView.getMeasuredHeight());

        state.holders.add(state.holder);
    }
}
