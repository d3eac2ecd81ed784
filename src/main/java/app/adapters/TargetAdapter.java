/*
 * Lists target brackets, one row per bracket, with the bracket's target as the label and its
 * incentive as the value. Only the last row shows its line view.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ResponseTarget;

public class TargetAdapter extends RecyclerView.Adapter {

    public List<ResponseTarget.Bracket> brackets;

    public TargetAdapter(List<ResponseTarget.Bracket> brackets) {
        this.brackets = brackets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_target, null);
        return new TargetViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // brackets must not be null when the RecyclerView asks for the count.
        return brackets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        TargetViewHolder holder = (TargetViewHolder) genericHolder;

        holder.labelView.setText(brackets.get(position).getTarget());
        holder.valueView.setText(brackets.get(position).getIncentive());

        // The line shows only under the last bracket. For example, with 3 brackets only position 2
        // shows it and positions 0 and 1 hide it.
        if (position == brackets.size() - 1) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

    }

    public class TargetViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public TextView valueView;
        public View lineView;

        public TargetViewHolder(View view) {
            super(view);

            labelView = view.findViewById(R.id.label);
            valueView = view.findViewById(R.id.value);
            lineView = view.findViewById(R.id.line);
        }

    }
}
