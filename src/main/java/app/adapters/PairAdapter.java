/*
 * Generic label/value list: each row is inflated from a caller-supplied layout and shows one
 * Pair's label and text.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.Pair;

import java.util.List;

import money.whish.android.R;

public class PairAdapter extends RecyclerView.Adapter {

    public List<Pair> pairs;
    /**
     * Whatever layout is passed must contain views with ids label and value, because PairHolder
     * looks them up by those ids.
     */
    public int layoutResId;

    public PairAdapter(List<Pair> pairs, int layoutResId) {
        this.pairs = pairs;
        this.layoutResId = layoutResId;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new PairHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PairHolder h = ((PairHolder) holder);
        h.labelView.setText(pairs.get(position).getLabel());
        h.valueView.setText(pairs.get(position).getText());
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, so pairs must be non-null.
        return pairs.size();
    }

    public class PairHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView valueView;

        public PairHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.label);
            valueView = view.findViewById(R.id.value);

        }
    }
}
