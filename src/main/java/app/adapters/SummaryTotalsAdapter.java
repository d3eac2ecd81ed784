/*
 * Shows a list of label/value totals, optionally styled by ids looked up in a styles list. When
 * alignRight is false, each row's alignment follows the session language. The two constructors
 * differ only in whether a styles list is supplied; the first leaves styles null.
 */
package app.adapters;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.session.Session;
import app.ui.payment.UiUtils;
import app.util.StringUtils;
import money.whish.android.R;
import money.whish.android.response.ActivityItemStyleResponse;
import money.whish.android.response.SummaryTotalResponse;

public class SummaryTotalsAdapter extends RecyclerView.Adapter {

    public ArrayList<SummaryTotalResponse> totals;
    public ArrayList<ActivityItemStyleResponse> styles;
    public boolean alignRight;

    public SummaryTotalsAdapter(ArrayList<SummaryTotalResponse> totals, boolean alignRight) {
        this.totals = totals;
        this.alignRight = alignRight;
    }

    public SummaryTotalsAdapter(ArrayList<SummaryTotalResponse> totals, boolean alignRight, ArrayList<ActivityItemStyleResponse> styles) {
        this.totals = totals;
        this.alignRight = alignRight;
        this.styles = styles;
    }

    @Override
    public int getItemCount() {
        // A null totals list yields an empty list.
        return totals == null ? 0 : totals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TotalViewHolder total = (TotalViewHolder) holder;
        SummaryTotalResponse current = totals.get(position);

        total.label.setText(current.getLabel());
        // Appending "" converts the value to text whatever its type.
        total.value.setText(current.getValue() + "");

        // Label and value are styled separately, each only when its own style id is set and found
        // in styles.
        if (current.getLabelStyleId() != null) {
            ActivityItemStyleResponse style = UiUtils.findStyleById(current.getLabelStyleId(), styles);
            if (style != null) {
                UiUtils.applyStyle(style, total.label, current.getLabel(), false);
            }
        }

        if (current.getValueStyleId() != null) {
            ActivityItemStyleResponse style = UiUtils.findStyleById(current.getValueStyleId(), styles);
            if (style != null) {
                UiUtils.applyStyle(style, total.value, current.getValue(), false);
            }
        }


        // With alignRight false, rows align left for English and right for any other language.
        // With alignRight true, gravity is not touched and stays as the layout sets it.
        if (!alignRight) {
            if (Session.instance.isEnglish()) {
                total.parent.setGravity(Gravity.LEFT);
            } else {
                total.parent.setGravity(Gravity.RIGHT);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TotalViewHolder(StringUtils.inflate(parent, R.layout.view_summary_totals, parent, false));
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class TotalViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public TextView value;
        public LinearLayout parent;

        public TotalViewHolder(View item) {
            super(item);

            label = item.findViewById(R.id.label);
            value = item.findViewById(R.id.value);
            parent = item.findViewById(R.id.parent);
        }
    }
}
