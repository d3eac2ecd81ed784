/*
 * Shows one row per SummaryDetailsResponse with its amount, count and service. Each row nests two
 * child lists, service details and totals, and each child list gets its own adapter. Styles are
 * fetched from the listener on each use and applied when the item carries a style id. Each row
 * starts collapsed or expanded according to its item, and only rows that allow collapsing get a
 * CollapseClickListener to toggle the details.
 */
package app.adapters;

import app.util.StringUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.SummaryDetailsResponse;
import app.ui.payment.UiUtils;

/**
 * Summary rows per service, each with nested details and totals lists. The listener supplies the
 * styles.
 */
public class SummaryAdapter extends RecyclerView.Adapter {

    public interface SummaryListener {
        ArrayList<ActivityItemStyleResponse> getStyles();
    };

    /**
     * Passed on to SummaryTotalsAdapter for each row's totals list.
     */
    public boolean compact;
    public ArrayList<SummaryDetailsResponse> details;
    public SummaryListener listener;

    public SummaryAdapter(ArrayList<SummaryDetailsResponse> summaryServicesResponses, SummaryListener listener, boolean compact) {
        details = summaryServicesResponses;
        this.listener = listener;
        this.compact = compact;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View layout = StringUtils.inflate(parent, R.layout.view_summary, parent, false);
        return new SummaryViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
        SummaryViewHolder holder = (SummaryViewHolder) genericHolder;
        SummaryDetailsResponse item = details.get(position);

        holder.amountView.setText(item.getAmount());
        // Adding an empty string turns the int into text, so setText gets a CharSequence instead
        // of treating the number as a resource id.
        holder.countView.setText("" + item.getCount());

        // Styling applies only when a style id is present and the lookup finds a style.
        if (item.getStyleId() != null) {
            ActivityItemStyleResponse style = UiUtils.findStyleById(item.getStyleId(), listener.getStyles());
            if (style != null) {
                UiUtils.applyStyle(style, holder.amountView, item.getAmount(), false);
                UiUtils.applyStyle(style, holder.countView, "" + item.getCount(), false);
            }
        }

        holder.serviceView.setText(item.getService());

        // Without service details, the details recycler's adapter is cleared.
        if (item.getServiceDetails() != null) {
            // A new layout manager and adapter are created on every bind, so a recycled holder
            // never shows the details of a previous item.
            holder.detailsRecycler.setLayoutManager(new LinearLayoutManager(holder.detailsRecycler.getContext()));
            holder.detailsRecycler.setAdapter(new SummaryDetailsAdapter(item.getServiceDetails(), listener.getStyles()));
        } else {
            holder.detailsRecycler.setAdapter(null);
        }

        item.isCollapsed();
        item.isEnableCollapse();
        // Visibility is reset from the item's collapsed flag on every bind, since a recycled
        // holder may have been toggled by an earlier tap.
        if (item.isCollapsed()) {
            holder.detailsRecycler.setVisibility(View.GONE);
        } else {
            holder.detailsRecycler.setVisibility(View.VISIBLE);
        }

        if (item.isEnableCollapse()) {
            holder.parentView.setOnClickListener(new CollapseClickListener(this, holder));
        } else {
            // The click listener is removed for rows that cannot collapse, so a recycled holder no
            // longer toggles.
            holder.parentView.setOnClickListener(null);
        }

        // Totals are shown only when the list is non-null and non-empty; otherwise the totals
        // recycler is hidden.
        if (item.getTotals() != null && !item.getTotals().isEmpty()) {
            holder.totalsRecycler.setVisibility(View.VISIBLE);
            holder.totalsRecycler.setLayoutManager(new LinearLayoutManager(holder.detailsRecycler.getContext()));
            holder.totalsRecycler.setAdapter(new SummaryTotalsAdapter(item.getTotals(), compact, listener.getStyles()));
        } else {
            holder.totalsRecycler.setVisibility(View.GONE);
        }

    }

    public class SummaryViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup parentView;
        public TextView amountView;
        public TextView countView;
        public TextView serviceView;
        public RecyclerView detailsRecycler;
        public RecyclerView totalsRecycler;


        public SummaryViewHolder(View view) {
            super(view);

            parentView = (ViewGroup) view.findViewById(R.id.parent);
            amountView = (TextView) view.findViewById(R.id.amount);
            serviceView = (TextView) view.findViewById(R.id.service);
            countView = (TextView) view.findViewById(R.id.count);
            detailsRecycler = (RecyclerView) view.findViewById(R.id.recycler);
            totalsRecycler = (RecyclerView) view.findViewById(R.id.recycler_totals);
        }

    }
}
