/*
 * Shows each item in a RecyclerView row as one line of text taken from its toString. Clicks take
 * one of two paths. With a RecycleViewArrayAdapterListener, each bound row calls onItemClick with
 * its item. Without one, the base Adapter's onClick is attached when the row is created and ends
 * in this class's empty OnClick, so taps do nothing.
 */
package money.whish.android.adapters.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;

public class RecycleViewArrayAdapter<T> extends Adapter<T, RecycleViewArrayAdapter.RecycleViewArrayAdapterHolder> {

    /**
     * Set at construction. Whether it is null decides which click path onCreateViewHolder and
     * onBindViewHolder use.
     */
    public RecycleViewArrayAdapterListener mListener;

    public RecycleViewArrayAdapter(Context context) {
        super(context);
    }

    public RecycleViewArrayAdapter(Context context, RecycleViewArrayAdapterListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    public void OnClick(T selectedItem) {

    }

    @Override
    public void onBindViewHolder(RecycleViewArrayAdapterHolder holder, int position) {
        final T item = data.get(position);
        holder.item.setText(item.toString());
        // With a listener, tapping the row reports its item.
        if (mListener != null) {
            // A new listener replaces the old one on every bind, so a recycled row reports the
            // item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public RecycleViewArrayAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycleview_adapter, parent, false);
        // Without a listener, the row uses the base onClick, which finds the item by position and
        // calls this class's empty OnClick.
        if (mListener == null) {
            view.setOnClickListener(this);
        }
        return new RecycleViewArrayAdapterHolder(view);
    }

    public static class RecycleViewArrayAdapterHolder extends RecyclerView.ViewHolder {
        private TextView item;


        public RecycleViewArrayAdapterHolder(View view) {
            super(view);
            item = (TextView) view.findViewById(R.id.item);
        }
    }

    public interface RecycleViewArrayAdapterListener<T> {
        void onItemClick(T item);
    }
}
