/*
 * Shows a summary report as a list of services, each with its name and a nested list of amount
 * rows. Each bind creates a fresh DetailsAdapter and layout manager for the nested list, or hides
 * it when the service has no details. The shared styles list is passed down, so amount rows can
 * look up style ids in it.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.SummaryServiceAmountDetailsResponse;
import money.whish.android.response.SummaryServiceDetailsResponse;
import app.ui.payment.UiUtils;

public class SummaryDetailsAdapter extends RecyclerView.Adapter {

    public ArrayList<SummaryServiceDetailsResponse> summaries;
    public ArrayList<ActivityItemStyleResponse> styles;

    public SummaryDetailsAdapter(ArrayList<SummaryServiceDetailsResponse> summaries, ArrayList<ActivityItemStyleResponse> styles) {
        this.summaries = summaries;
        this.styles = styles;
    }

    @Override
    public int getItemCount() {
        // summaries must be non-null; unlike the totals adapter there is no null check here.
        return summaries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryViewHolder summary = (SummaryViewHolder)holder;
        SummaryServiceDetailsResponse current = summaries.get(position);

        summary.label.setText(current.getName());

        // A null or empty details list hides the nested list entirely instead of leaving an empty
        // area.
        if (current.getDetails() != null && !current.getDetails().isEmpty()) {
            summary.container.setVisibility(View.VISIBLE);

            summary.container.setLayoutManager(new LinearLayoutManager(summary.container.getContext()));
            summary.container.setAdapter(new DetailsAdapter(current.getDetails(), styles));
        } else {
            summary.container.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SummaryViewHolder(StringUtils.inflate(parent, R.layout.view_summary_details, parent, false));
    }

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public RecyclerView container;

        public SummaryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            container = itemView.findViewById(R.id.container);
        }
    }

    public static class DetailsAdapter extends RecyclerView.Adapter {

        // We don't want zero valued payments in the report
        public List<SummaryServiceAmountDetailsResponse> details;
        public ArrayList<ActivityItemStyleResponse> styles;

        public DetailsAdapter(List<SummaryServiceAmountDetailsResponse> details, ArrayList<ActivityItemStyleResponse> styles) {
            this.styles = styles;
            this.details = new ArrayList<>();

            // Only entries with a count above zero are kept. Counts 2, 0 and 5 give two rows.
            for (int i = 0; i < details.size(); i ++) {
                if (details.get(i).getCount() > 0) {
                    this.details.add(details.get(i));
                }
            }
        }

        @Override
        public int getItemCount() {
            return details.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AmountViewHolder h = (AmountViewHolder)holder;
            SummaryServiceAmountDetailsResponse details = this.details.get(position);

            h.amount.setText(details.getAmount());
            // Appending "" turns the numeric count into text for setText.
            h.count.setText(details.getCount() + "");

            // A style is applied only when the entry names a style id and that id is found in
            // styles; otherwise the row keeps its layout's look.
            if (details.getStyleId() != null) {
                ActivityItemStyleResponse style = UiUtils.findStyleById(details.getStyleId(), styles);
                if (style != null) {
                    UiUtils.applyStyle(style, h.amount, details.getAmount(), false);
                    UiUtils.applyStyle(style, h.count, details.getCount() + "", false);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AmountViewHolder(StringUtils.inflate(parent, R.layout.view_summary_extra_details, parent, false));
        }

        public static class AmountViewHolder extends RecyclerView.ViewHolder {

            public TextView amount;
            public TextView count;

            public AmountViewHolder(View itemView) {
                super(itemView);
                amount = itemView.findViewById(R.id.amount);
                count = itemView.findViewById(R.id.count);
            }
        }
    }
}
