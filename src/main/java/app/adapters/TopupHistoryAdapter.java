/*
 * Shows top-up history rows, each with a day and a credit amount. Data goes in through setHistory,
 * which passes the list to the base Adapter's fillData, and rows read it back with getItemAt. Rows
 * are inflated with the context taken from the fragment at construction.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.form.TopupHistoryFragment;
import app.ui.payment.UiUtils;
import money.whish.android.R;
import money.whish.android.adapters.utils.Adapter;
import money.whish.android.response.TopupHistory;

public class TopupHistoryAdapter extends Adapter {

    public TopupHistoryAdapter(TopupHistoryFragment logWrapperFragment) {
        super(logWrapperFragment.getContext());
    }

    @Override
    public void OnClick(Object pos) {
        TopupHistory item = (TopupHistory) pos;
    }

    /**
     * The whole list is handed to fillData; item storage and change notification are up to the
     * base class.
     */
    public void setHistory(List<TopupHistory> topups) {
        fillData(topups);
    }

    public class TopupHolder extends RecyclerView.ViewHolder {
        public TextView monthView;
        public TextView amountView;

        public TopupHolder(View view) {
            super(view);
            monthView = view.findViewById(R.id.month);
            amountView = view.findViewById(R.id.amount);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {

        final TopupHistory topupHistory = (TopupHistory) getItemAt(pos);

        TopupHolder th = ((TopupHolder) holder);
        // A credit of 0 leaves the amount blank in grey; any other value is formatted by
        // UiUtils.formatAmount and shown in pink.
        double amount = topupHistory.getCredit();
        if (topupHistory.getCredit() == 0) {
            th.amountView.setTextColor(th.amountView.getResources().getColor(R.color.grey_dark));
            th.amountView.setText("");
        } else {
            th.amountView.setText(UiUtils.formatAmount(amount));
            th.amountView.setTextColor(th.amountView.getResources().getColor(R.color.pink));
        }


        // Concatenating with an empty string turns whatever getDay() returns into text.
        th.monthView.setText("" + topupHistory.getDay());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the context field filled by the base constructor, not the parent's context.
        return new TopupHolder(LayoutInflater.from(context).inflate(R.layout.item_topup_history_row, parent, false));
    }
}
