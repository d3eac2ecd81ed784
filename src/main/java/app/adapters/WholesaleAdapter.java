/*
 * Lists wholesale categories. Each row holds one detail line per item, with a label, a price and a
 * quantity editor. Quantities are stored on the item beans: typing, plus and minus all write the
 * value back and then call the quantity listener, so the owner reads current values from the
 * beans. The constructor clears each category first, and a quantity still at -1 is set to its
 * default when its row is bound.
 */
package app.adapters;

import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.adapters.utils.RepeatListener;
import money.whish.android.response.ItemBean;
import money.whish.android.response.WholesaleCategoryBean;

import app.ui.payment.UiUtils;
import app.widgets.RangeInputFilter;

public class WholesaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<WholesaleCategoryBean> items;
    public QuantityChangeListener quantityListener;

    /**
     * Shared by all rows. While it is true, further max-reached toasts are held back; a delayed
     * task resets it two seconds after a toast.
     */
    public boolean maxReachedShown = false;

    public interface QuantityChangeListener {
        void onQuantityChanged();
    }

    public WholesaleAdapter(ArrayList<WholesaleCategoryBean> items, QuantityChangeListener quantityChangeListener) {
        this.items = items;
        // clearValues runs once on each category before anything is shown; the list must be
        // non-null.
        for (int i = 0; i < this.items.size(); i++) {
            items.get(i).clearValues();
        }
        this.quantityListener = quantityChangeListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WholesaleCategoryBean item = items.get(position);
        WholesaleViewHolder wholesaleViewHolder = (WholesaleViewHolder) holder;
        wholesaleViewHolder.label.setText(item.getLabel());
        // Detail lines are rebuilt on every bind, because a recycled holder still carries the
        // child views of the row it showed before.
        wholesaleViewHolder.container.removeAllViews();
        if (item.getItems() != null) {
            for (int j = 0; j < item.getItems().size(); j++) {
                ItemBean itemBean = item.getItems().get(j);
                View v = LayoutInflater.from(wholesaleViewHolder.container.getContext()).inflate(R.layout.view_wholesale_detail, wholesaleViewHolder.container, false);
                TextView label = v.findViewById(R.id.label);
                TextView price = v.findViewById(R.id.price);
                TextView plus = v.findViewById(R.id.plus);
                TextView minus = v.findViewById(R.id.minus);
                EditText quantity = v.findViewById(R.id.quantity);
                // The range filter is built from the bean's min and max. Items without quantity
                // data get no filter and no handlers, and show only their label.
                if (itemBean.getQuantity() != null)
                    quantity.setFilters(new InputFilter[]{new RangeInputFilter(itemBean.getQuantity().getMin(), itemBean.getQuantity().getMax())});
                label.setText(item.getItems().get(j).getLabel());
                if (itemBean.getQuantity() != null) {
                    // -1 means no value has been set yet. Any other value, such as an earlier 3,
                    // is kept and shown again when the row is rebound.
                    if (itemBean.getQuantity().getValue() == -1)
                        itemBean.getQuantity().setValue(itemBean.getQuantity().getDefaultQuantity());
                    // The text is set before the TextWatcher is attached, so binding does not call
                    // onQuantityChanged.
                    quantity.setText(itemBean.getQuantity().getValue() + "");
                    String message = "plus parent = " + plus.getParent();
                    itemBean.getPrice();
                    // Double.valueOf parses the price string, so a non-numeric price throws
                    // NumberFormatException.
                    price.setText(UiUtils.formatAmount(Double.valueOf(itemBean.getPrice())));
                    quantity.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Blank text stores 0 and "12" stores 12; the value is written
                            // straight to the bean before the listener is told.
                            int value = s.toString().trim().isEmpty() ? 0 : Integer.parseInt(s.toString());
                            itemBean.getQuantity().setValue(value);
                            quantityListener.onQuantityChanged();
                        }
                    });
                    quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Losing focus hides the keyboard; the plus and minus handlers force
                            // this by clearing focus first.
                            if (!hasFocus)
                                UiUtils.hideKeyboardForView(quantity.getContext(), quantity);
                        }
                    });
                    // RepeatListener wraps the click, so one touch can raise the quantity several
                    // times, and each run checks the max again.
                    plus.setOnTouchListener(new RepeatListener(2000, 100, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            quantity.clearFocus();
                            // The quantity stops at max: with a max of 5 and a value of 5, the
                            // press shows the limit toast instead of going to 6.
                            if (itemBean.getQuantity().getValue() < itemBean.getQuantity().getMax()) {
                                int val = itemBean.getQuantity().getValue() + 1;
                                itemBean.getQuantity().setValue(val);
                                quantity.setText(itemBean.getQuantity().getValue() + "");
                                quantityListener.onQuantityChanged();
                            } else {
                                // Show the limit toast at most once every two seconds
                                if (!maxReachedShown) {
                                    maxReachedShown = true;
                                    Toast.makeText(plus.getContext(), R.string.max_count_reached, Toast.LENGTH_SHORT).show();
                                    // new Handler() binds to the current thread's looper, which is
                                    // the main thread here because touch callbacks run on it.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            maxReachedShown = false;
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }));
                    minus.setOnTouchListener(new RepeatListener(2000, 100, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            quantity.clearFocus();
                            // The quantity stops at min without a message: with a min of 0 and a
                            // value of 0, the press changes nothing.
                            if (itemBean.getQuantity().getValue() > itemBean.getQuantity().getMin()) {
                                int val = itemBean.getQuantity().getValue() - 1;
                                itemBean.getQuantity().setValue(val);
                                quantity.setText(itemBean.getQuantity().getValue() + "");
                                quantityListener.onQuantityChanged();
                            }
                        }
                    }));
                }

                // Each detail line fills the container's width and wraps its height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                wholesaleViewHolder.container.addView(v, params);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wholesale_item, parent, false);
        return new WholesaleViewHolder(v);
    }

    public class WholesaleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the detail lines that onBindViewHolder adds, one per item bean.
         */
        public LinearLayout container;
        public TextView label;

        public WholesaleViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            ImageView image = itemView.findViewById(R.id.image);
            container = itemView.findViewById(R.id.container);
        }
    }
}
