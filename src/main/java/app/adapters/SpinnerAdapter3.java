/*
 * Dropdown-style list that shows each item's toString() and hands taps to SpinnerClickListener.
 * The centered flag switches rows to centered pink text with a divider between rows.
 */
package app.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;

/**
 * Generic over the item type; any object works, since only toString() is used for display.
 */
public class SpinnerAdapter3<T> extends RecyclerView.Adapter {

    public List<T> items;
    public ItemClickListener<T> listener;
    public boolean centered;


    public SpinnerAdapter3(List<T> items, boolean centered, ItemClickListener<T> listener) {
        this.items = items;
        this.centered = centered;
        this.listener = listener;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_spinner_item, parent, false);
        return new SpinnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        SpinnerHolder sh = (SpinnerHolder) holder;
        // Null entries are counted as rows but skip all binding.
        if (items.get(position) != null) {
            new StringBuilder().append("mList.get(position) = ").append(items.get(position).getClass()).toString();
            sh.textView.setText(items.get(position).toString());
            if (centered) {
                sh.textView.setGravity(Gravity.CENTER);
                // The divider is hidden only on the last row, e.g. with 4 items position 3 gets no
                // line.
                sh.lineView.setVisibility(position == items.size()-1 ? View.GONE : View.VISIBLE);

                sh.textView.setTextColor(sh.textView.getContext().getResources().getColor(R.color.whish_pink));
            }

            // Each bind attaches a new SpinnerClickListener built from this adapter and the
            // holder.
            sh.itemView.setOnClickListener(new SpinnerClickListener(this,sh));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        if (items == null) return 0;
        return items.size();
    }

    public static class SpinnerHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View lineView;

        public SpinnerHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.text);
            lineView = view.findViewById(R.id.line);
        }
    }

    /**
     * Callback type stored in listener, carrying the chosen item and its position.
     */
    public interface ItemClickListener<T> {
        void onItemClick(T item, int position);
    }

}
