/*
 * Shows SelectableItem labels, each with a checkbox, using either a caller-supplied layout or the
 * default one. Row clicks and checkbox changes are handled by CheckClickListener and
 * CheckedChangeListener, which receive this adapter, the holder and the item. The multiSelect flag
 * and SelectionListener sit in public fields beside the items. The checked state lives on each
 * item, so binding only copies it to the checkbox.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import money.whish.android.R;

public class SelectionAdapter
        extends RecyclerView.Adapter {
    public List<SelectableItem> items;
    public SelectionListener listener;
    public boolean multiSelect = false;
    /**
     * -1 selects the default view_text_with_selection layout; set another layout id before views
     * are created to replace it.
     */
    public int layoutResId = -1;

    public SelectionAdapter(List<SelectableItem> items, boolean multiSelect, SelectionListener listener) {
        this.items = items;
        this.multiSelect = multiSelect;
        new ArrayList<>(items);

        this.listener = listener;


    }

    // Required methods
    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // Create new views (invoked by the layout manager)
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId == -1 ? R.layout.view_text_with_selection : layoutResId, parent, false);
        return new CheckableHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1,
                                 final int position) {
        CheckableHolder holder = (CheckableHolder) holder1;
        // Null entries are not bound.
        if (this.items.get(position) != null) {
            // When the list holds a single item, its checkbox is hidden.
            if(items.size()==1){
                holder.checkBox.setVisibility(View.GONE);

            }
            final SelectableItem item = this.items.get(position);
            holder.textView.setText(item.label);
            holder.rowView.setOnClickListener(new CheckClickListener(this, holder, item));

            // The box is set from the item's own checked flag, because a recycled holder still
            // shows the previous row's state.
            holder.checkBox.setChecked(item.checked);

            holder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this,  item, holder));

        }
    }

    public interface SelectionListener {
        void onItemSelected(SelectableItem item);

    }

    public static class CheckableHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public View rowView;

        public CheckableHolder(View v) {
            super(v);
            textView = (TextView) v.findViewById(R.id.text);
            checkBox = (CheckBox) v.findViewById(R.id.check);
            rowView = v;
        }
    }

    /**
     * toString returns the label, so any string view of an item shows its label.
     */
    public static class SelectableItem implements Serializable {
        public String id;
        public String label;
        public boolean checked;

        @Override
        public String toString() {
            return label;
        }
    }

}
