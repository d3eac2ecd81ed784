/*
 * Builds one summary row per category that has at least one item with a positive quantity. Each
 * row lists those items with their quantity, label and formatted price. The constructor filters
 * the categories once into the adapter's own list. Binding rebuilds the text from the current
 * quantities, so a row whose quantities have since dropped to zero is hidden rather than removed.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.ItemBean;
import money.whish.android.response.WholesaleCategoryBean;
import app.ui.payment.UiUtils;

/**
 * Adapter for {@link RecyclerView} used to display wholesale summary for categories
 */
public class WholesaleSummaryAdapter extends RecyclerView.Adapter {
    public ArrayList<WholesaleCategoryBean> categories = new ArrayList<>();

    public WholesaleSummaryAdapter(ArrayList<WholesaleCategoryBean> categories) {
        // A category is copied in as soon as one of its items has a non-null quantity above 0, and
        // the break stops it from being added twice. For quantities [0, 2, 3], the category is
        // added at the second item.
        for (int i = 0; i < categories.size(); i++) {
            WholesaleCategoryBean category = categories.get(i);
            for (int x = 0; x < category.getItems().size(); x++) {
                ItemBean candidate = category.getItems().get(x);
                if (candidate.getQuantity() != null && candidate.getQuantity().getValue() > 0) {
                    this.categories.add(categories.get(i));
                    break;
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create new views (invoked by the layout manager)
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_wholesale_summary, parent, false);
        return new WholesaleSummaryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        WholesaleSummaryHolder holder = (WholesaleSummaryHolder) holder1;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < categories.get(position).getItems().size(); i++) {
            ItemBean item = categories.get(position).getItems().get(i);
            if (item.getQuantity() != null && item.getQuantity().getValue() > 0) {
                // Each qualifying item adds a line of the form "2 x <label> <formatted price>"
                // ending in a newline; items with a null or zero quantity are skipped.
                text.append(item.getQuantity().getValue() + "");
                text.append(" x ");
                text.append(item.getLabel());
                text.append(" ");
                text.append(UiUtils.formatAmount(Double.valueOf(item.getPrice())));
                text.append("\n");
            }
        }
        holder.labelView.setText(categories.get(position).getLabel());
        // When no item qualifies, the text stays empty and the whole row is set to GONE.
        if (!text.toString().isEmpty()) {
            holder.summaryView.setText(text.toString());
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }


    public static class WholesaleSummaryHolder extends RecyclerView.ViewHolder {
        public TextView labelView, summaryView;

        public WholesaleSummaryHolder(View v) {
            super(v);
            labelView = (TextView) v.findViewById(R.id.label);
            summaryView = (TextView) v.findViewById(R.id.summary);
        }
    }
}
