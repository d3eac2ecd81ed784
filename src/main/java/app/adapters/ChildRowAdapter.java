package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;
import money.whish.android.adapters.utils.Adapter;
import money.whish.android.adapters.utils.ChildRow;
import money.whish.android.adapters.utils.ParentViewHolder;

/**
 * Shows grouped rows: parent rows use item_group_row, and child rows use the layout given in the
 * constructor.
 */
public abstract class ChildRowAdapter extends Adapter<ChildRow, RecyclerView.ViewHolder> {

    public int layoutResId;

    public ChildRowAdapter(Context ctx, int layoutResId) {
        super(ctx);
        this.layoutResId = layoutResId;
    }

    @Override
    public int getItemViewType(int position) {
        // Child rows are view type 1 and parent rows are 0.
        return data.get(position).isChild() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 0:
                // Create a new ViewHolder for normal items
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_row, parent, false);

                return new ParentViewHolder(viewItem);
            case 1:
                // Create a new ViewHolder for item details
                viewItem = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
                // The adapter itself handles child-row clicks.
                viewItem.setOnClickListener(this);
                // Only a SettlementSummaryAdapter can create child rows. Any other subclass throws
                // here on the first child row.
                return ((SettlementSummaryAdapter) this).new SettlementRowHolder(viewItem);
            default:
                return null;
        }

    }


}
