/*
 * Lists sales targets, and tapping one inserts an extra row below it holding that target's
 * brackets in a nested list. expandedPosition, a data index or -1, drives getItemCount,
 * getItemViewType and the position shift in onBindViewHolder. A tap toggles it and rebuilds all
 * rows. When the list has exactly one target, that target is expanded automatically once, on first
 * bind.
 */
package app.adapters;

import com.bumptech.glide.Glide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Pair;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.ResponseTarget;
import money.whish.android.response.ResponseTargetsNew;
import money.whish.android.widget.NestedRecyclerView;

public class TargetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from ResponseTargetsNew at construction; null makes the list empty.
     */
    public List<ResponseTarget> targets;

    public int expandedPosition = -1;
    /**
     * Passed to each BracketsHolder's NestedRecyclerView as its parent list.
     */
    public RecyclerView parentRecyclerView;

    /**
     * Cleared by the posted auto-expand so a single target is expanded only once.
     */
    public boolean firstLoad = true;

    public TargetsAdapter(ResponseTargetsNew targetsNew, RecyclerView recyclerView) {
        this.targets = targetsNew.getTargets();
        this.parentRecyclerView = recyclerView;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with expandedPosition 0, position 0 is a target, position 1 is the brackets
        // row, and position 2 and later are targets again.
        if (expandedPosition == -1 || position <= expandedPosition) {
            return 0;
        }
        if (position == expandedPosition + 1) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_recycler, parent, false);
                return new BracketsHolder(view, parentRecyclerView);
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_targets_new, parent, false);
                return new TargetHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // rows after the expanded one are shifted by the inserted brackets list
        if (expandedPosition != -1) {
            if (position > expandedPosition) {
                position--;
            }
        }
        // Example: 3 targets with 1 open give adapter positions 0, 1, 2, 3 mapped to data 0, 1, 1,
        // 2.
        int final_position = position;

        if (holder instanceof TargetHolder) {
            TargetHolder th = ((TargetHolder) holder);
            // Removes pair views from the target this recycled holder showed before.
            th.parentView.removeAllViewsInLayout();
            // Without data the pair area and divider are hidden, so the row shows only the logo.
            if (targets.get(position).getData() != null && !targets.get(position).getData().isEmpty()) {
                th.parentView.setVisibility(View.VISIBLE);
                th.lineView.setVisibility(View.VISIBLE);
                for (int i = 0; i < targets.get(position).getData().size(); i++) {
                    View pairView = LayoutInflater.from(th.parentView.getContext()).inflate(R.layout.view_target_pair, th.parentView, false);
                    TextView labelView = pairView.findViewById(R.id.label);
                    TextView valueView = pairView.findViewById(R.id.value);
                    Pair pair = targets.get(position).getData().get(i);
                    labelView.setText(pair.label);
                    valueView.setText(pair.text);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    th.parentView.addView(pairView, layoutParams);
                }
            } else {
                th.parentView.setVisibility(View.GONE);
                th.lineView.setVisibility(View.GONE);
            }
            // A picture name that resolves to a local drawable is loaded from resources;
            // otherwise, including a null or empty name, getPictureUrl() is loaded.
            if (targets.get(position).getPicture() != null && !targets.get(position).getPicture().isEmpty() && App.getDrawableId(targets.get(position).getPicture(), th.logoView.getContext()) != 0) {
                Glide.with(th.itemView.getContext()).load(App.getDrawableId(targets.get(position).getPicture(), th.logoView.getContext())).into(th.logoView);
            } else {
                Glide.with(th.itemView.getContext()).load(targets.get(position).getPictureUrl()).into(th.logoView);
            }
            // Tapping the logo triggers the same toggle as tapping the row.
            th.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    th.parentView.performClick();
                }
            });
            th.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compares data indices: tapping another target moves the expansion there, and
                    // tapping the open one closes it.
                    if (expandedPosition != final_position) {
                        expandedPosition = final_position;
                    } else {
                        expandedPosition = -1;
                    }
                    notifyDataSetChanged();
                }
            });
            // a single target is expanded automatically on first bind
            if (targets.size() == 1 && firstLoad) {
                // Posted so the click runs after this bind pass. firstLoad is cleared before
                // clicking so the rebind caused by notifyDataSetChanged does not queue another
                // click that would collapse the row.
                th.parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        firstLoad = false;
                        th.parentView.performClick();
                    }
                });
            }
        } else if (holder instanceof BracketsHolder) {
            // position was already shifted, so this reads the brackets of the expanded target
            // itself.
            List<ResponseTarget.Bracket> brackets = targets.get(position).getBrackets();
            BracketsHolder ah = ((BracketsHolder) holder);
            TargetAdapter ta = new TargetAdapter(brackets);
            ah.bracketsRecycler.setLayoutManager(new LinearLayoutManager(ah.bracketsRecycler.getContext(), LinearLayoutManager.VERTICAL, false));
            ah.bracketsRecycler.setAdapter(ta);
        }


    }


    @Override
    public int getItemCount() {
        if (targets == null) return 0;
        // One extra row is counted while a target is expanded.
        return targets.size() + (expandedPosition != -1 ? 1 : 0);
    }


    /**
     * Holds the divider, logo and pair container; the click toggle is attached to the container.
     */
    public static class TargetHolder extends RecyclerView.ViewHolder {
        public View lineView;
        public ImageView logoView;
        public ViewGroup parentView;

        public TargetHolder(View view) {
            super(view);
            RecyclerView recyclerView = view.findViewById(R.id.recycler);
            logoView = view.findViewById(R.id.image2);
            lineView = view.findViewById(R.id.line);
            parentView = view.findViewById(R.id.parent);
        }
    }

    public static class BracketsHolder extends RecyclerView.ViewHolder {

        public NestedRecyclerView bracketsRecycler;


        /**
         * Links the nested brackets list to the outer RecyclerView.
         */
        public BracketsHolder(View view, RecyclerView parentRecyclerView) {
            super(view);
            bracketsRecycler = view.findViewById(R.id.item_recycler_view2);
            bracketsRecycler.setParentRecyclerView(parentRecyclerView);
        }
    }

}
