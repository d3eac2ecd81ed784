/*
 * Lists outlets and, when expandable, lets one row be opened to show its sub-items in an extra row
 * inserted just below it. expandedPosition holds the opened data index or -1, and getItemCount,
 * getItemViewType and onBindViewHolder all read it to map adapter positions to data indices. A row
 * click toggles expandedPosition and redraws everything. The inserted row (view type 1) holds a
 * NestedRecyclerView with a second OutletAdapter over that outlet's getItems(), built as not
 * expandable.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ResponseOutlet;
import money.whish.android.widget.NestedRecyclerView;

public class OutletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ResponseOutlet> outlets;
    /**
     * Fixed at construction; false makes rows ignore clicks and never fills nested rows.
     */
    public boolean expandable = false;
    /**
     * Data index of the opened outlet, or -1 when none is open.
     */
    public int expandedPosition = -1;
    /**
     * Passed to each BanksHolder's NestedRecyclerView as its parent list, and handed on to nested
     * adapters.
     */
    public RecyclerView recyclerView;

    public OutletAdapter(List<ResponseOutlet> outlets, boolean expandable, RecyclerView recyclerView) {
        this.outlets = outlets;
        this.expandable = expandable;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0 and 1 come from getItemViewType, so the null return is reached only for
        // other values.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_banks, parent, false);
                return new BanksHolder(view, recyclerView);
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_certified_locations, parent, false);
                return new OutletHolder(view, expandable);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // rows after the expanded one are shifted by the inserted nested list
        if (expandedPosition != -1) {
            if (position > expandedPosition) {
                position--;
            }
        }
        // Example: with 3 outlets and expandedPosition 1, adapter positions 0, 1, 2, 3 map to data
        // 0, 1, 1, 2; position 2 is the nested row for outlet 1.
        int finalPosition = position;

        ResponseOutlet d = outlets.get(position);
        if (holder instanceof OutletHolder) {
            OutletHolder oh = ((OutletHolder) holder);
            if (d.getText() != null && !d.getText().isEmpty()) {
                oh.subtitleView.setVisibility(View.VISIBLE);
                oh.subtitleView.setText(d.getText());
            } else {
                oh.subtitleView.setVisibility(View.GONE);
            }
            oh.titleView.setText(d.getTitle());
            // Clears pairs left from the outlet this recycled holder last showed before the
            // current details are added.
            oh.pairsLayout.removeAllViewsInLayout();
            if (d.getDetails() != null) {
                for (int i = 0; i < d.getDetails().size(); i++) {
                    View pairView = LayoutInflater.from(oh.pairsLayout.getContext()).inflate(R.layout.view_pair, oh.pairsLayout, false);
                    TextView labelView = pairView.findViewById(R.id.label);
                    TextView valueView = pairView.findViewById(R.id.value);
                    labelView.setText(d.getDetails().get(i).getLabel());
                    valueView.setText(d.getDetails().get(i).getText());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    oh.pairsLayout.addView(pairView, layoutParams);
                }

            }
            if (d.getImage() != null && !d.getImage().isEmpty()) {
                oh.imageView.setVisibility(View.VISIBLE);
                Glide.with(oh.itemView.getContext()).load(d.getImage()).apply(new RequestOptions().centerCrop()).into(oh.imageView);
            } else
                oh.imageView.setVisibility(View.GONE);
            // The click handler captures finalPosition, the data index, so toggling compares data
            // indices, not adapter positions.
            boolean finalExpandable = expandable;
            if (finalExpandable) {
                ((OutletHolder) holder).parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicking another outlet moves the expansion there, and clicking the open
                        // outlet closes it; notifyDataSetChanged then rebinds all rows with the
                        // new count and types.
                        if (expandedPosition != finalPosition) {
                            expandedPosition = finalPosition;
                        } else {
                            expandedPosition = -1;
                        }
                        notifyDataSetChanged();
                    }
                });
            } else {
                ((OutletHolder) holder).parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }


        // Only expandable adapters fill the nested row. The nested adapter is built with
        // expandable false, so nesting stops at one level. If getItems() is null, the nested list
        // is left without an adapter.
        if (expandable && holder instanceof BanksHolder) {
            if (d.getItems() != null) {
                BanksHolder bh = ((BanksHolder) holder);
                OutletAdapter brh = new OutletAdapter(d.getItems(), false, recyclerView);
                bh.banksRecycler.setLayoutManager(new LinearLayoutManager(bh.banksRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
                bh.banksRecycler.setAdapter(brh);
            } else {
                ((BanksHolder) holder).banksRecycler.setAdapter(null);
            }
        }
    }


    @Override
    public int getItemCount() {
        if (outlets == null) return 0;
        // One extra row is counted while an outlet is expanded, e.g. 3 outlets open gives 4 rows.
        return outlets.size() + (expandedPosition != -1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions up to and including the expanded one are plain rows; only expandedPosition + 1
        // is the nested row, and later rows are plain again.
        if (expandedPosition == -1 || position <= expandedPosition) {
            return 0;
        }
        if (position == expandedPosition + 1) {
            return 1;
        }
        return 0;//for the rest create item
    }

    /**
     * The expandable argument is accepted but not stored; behaviour depends on the adapter's own
     * flag.
     */
    public class OutletHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;
        public RelativeLayout parentLayout;
        public LinearLayout pairsLayout;

        public OutletHolder(View view, boolean expandable) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.title);
            subtitleView = view.findViewById(R.id.title2);
            parentLayout = view.findViewById(R.id.parent);
            pairsLayout = view.findViewById(R.id.pairsll);

        }
    }


    public static class BanksHolder extends RecyclerView.ViewHolder {

        public NestedRecyclerView banksRecycler;

        /**
         * Links the nested list to the outer RecyclerView passed in.
         */
        public BanksHolder(View view, RecyclerView parentRecyclerView) {
            super(view);
            banksRecycler = view.findViewById(R.id.item_recycler_view2);
            banksRecycler.setParentRecyclerView(parentRecyclerView);
        }
    }
}
