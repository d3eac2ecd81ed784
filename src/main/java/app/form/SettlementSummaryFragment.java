/*
 * Shows one settlement summary page inside the settlement group: a list of settlement rows, the
 * total sales and, when present, the total profit. The summary arrives through the fragment
 * arguments in onCreate and is bound to the views in onViewCreated. When attached, the page
 * registers itself in the parent's page array.
 */
package app.form;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import money.whish.android.R;
import money.whish.android.response.SettlementSummaryResponseAll;
import money.whish.android.widget.CustomRecylerView;

import app.adapters.SettlementSummaryAdapter;
import app.location2.BaseLocationFragment;
import app.session.Session;

public class SettlementSummaryFragment extends BaseLocationFragment implements SettlementGroupFragment.SettlementPage {
    public CustomRecylerView recycler;
    public SettlementSummaryAdapter adapter;
    public TextView totalSales;
    public TextView totalProfit;
    public SettlementSummaryResponseAll summary;
    public ViewGroup totalProfitLayout;

    public SettlementSummaryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SettlementGroupFragment parent = (SettlementGroupFragment) getParentFragment();
        // Slot 1 for English, slot 0 otherwise, so this page's position in the parent's pages
        // depends on the language.
        if (Session.instance.isEnglish()) {
            parent.pages[1] = this;
        } else {
            parent.pages[0] = this;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            summary = (SettlementSummaryResponseAll) getArguments().getSerializable("summary");
        }
    }

    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_settlementsummary;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new SettlementSummaryAdapter(getActivity());
        recycler = view.findViewById(R.id.recyclerView);
        totalProfitLayout = view.findViewById(R.id.totalprofitll);
        totalProfit = view.findViewById(R.id.texttotalprofit);
        recycler.setAdapter(adapter);
        recycler.useLinearLayoutManager();
        totalSales = view.findViewById(R.id.texttotalsales);
        // The profit row is hidden when the total profit is null or empty, and shown with its text
        // otherwise.
        if (summary.getTotalProfit() == null || summary.getTotalProfit().isEmpty()) {
            totalProfitLayout.setVisibility(View.GONE);
        } else {
            totalProfitLayout.setVisibility(View.VISIBLE);
            totalProfit.setText(summary.getTotalProfit());
        }
        // Rows are handed to the adapter after it is attached to the recycler view and its layout
        // manager is set.
        adapter.setSettlements(summary.getSettlementSummaryResponses());
        totalSales.setText(summary.getTotalSales());
    }
}
