/*
 * Toggles the nested details list of one summary row between shown and hidden on each tap,
 * starting from whatever visibility the row was bound with.
 */
package app.adapters;

import android.view.View;

public class CollapseClickListener implements View.OnClickListener {
    public final SummaryAdapter.SummaryViewHolder holder;

    public CollapseClickListener(SummaryAdapter adapter, SummaryAdapter.SummaryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.detailsRecycler.getVisibility() == View.VISIBLE) {
            holder.detailsRecycler.setVisibility(View.GONE);
        } else {
            holder.detailsRecycler.setVisibility(View.VISIBLE);
        }
    }
}
