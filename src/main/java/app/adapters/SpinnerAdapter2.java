/*
 * Lists spinner options in a dialog. SpinnerItem entries get one text line, and SpinnerDSL entries
 * get a two-line row with speed, limit and cost. Tapping a row hands that row's item to
 * SpinnerOptionClickListener, which requires the listener to be a SpinnerDialogHolder.
 */
package app.adapters;

import app.util.StringUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerDSL;
import money.whish.android.adapters.utils.SpinnerItem;
import app.ui.payment.UiUtils;

public class SpinnerAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SpinnerListener<T> {
    };

    public ArrayList<T> items;
    /**
     * Raw type; SpinnerOptionClickListener casts it to SpinnerDialogHolder.
     */
    public SpinnerListener listener;
    /**
     * Passed to UiUtils.applyAlignment for SpinnerItem rows only.
     */
    public String label;

    public SpinnerAdapter2(ArrayList<T> items,String label, SpinnerListener listener) {
        this.items = items;
        this.label=label;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.custom_spinner_items, parent, false);
        return new SpinnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) holder;

        T item = items.get(position);
        // SpinnerItem rows hide the second line, since a holder recycled from a SpinnerDSL row
        // would otherwise still show it.
        if (item instanceof SpinnerItem) {
                spinnerViewHolder.subTextView.setVisibility(View.GONE);
                spinnerViewHolder.textView.setText(((SpinnerItem) item).text);
                UiUtils.applyAlignment(label,spinnerViewHolder.textView);
        } else if (item instanceof SpinnerDSL) {
            spinnerViewHolder.subTextView.setVisibility(View.VISIBLE);
            // Speed and limit share one line joined by " | ". For example, speed 8 and limit 50
            // show as "8 | 50", with the cost on the line below.
            spinnerViewHolder.textView.setText(((SpinnerDSL) item).speed + " | " + ((SpinnerDSL) item).limit);
            spinnerViewHolder.subTextView.setText(((SpinnerDSL) item).cost);
        }

        // The listener captures the item itself rather than the position, so the chosen value is
        // the one that was bound to this row.
        spinnerViewHolder.itemView.setOnClickListener(new SpinnerOptionClickListener(this, item));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public class SpinnerViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public TextView subTextView;

        public SpinnerViewHolder(View view) {
            super(view);

            textView = (TextView) view.findViewById(R.id.textView);
            subTextView = (TextView) view.findViewById(R.id.textView2);
        }
    }

}
