/*
 * Supplies the two pages of a purchases pager. One is a SalesFragment built from the purchase
 * details and the start position; the other is a SettlementSummaryFragment that gets the summary
 * in its arguments. The session language sets the order: English puts sales first and the summary
 * second, and any other language reverses them. Pages are created on demand by the
 * FragmentStatePagerAdapter base.
 */
package app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.form.SalesFragment;
import app.form.SettlementSummaryFragment;
import app.session.Session;
import money.whish.android.response.ResponsePurchases;
import money.whish.android.response.SettlementSummaryResponseAll;

public class PurchasesPagerAdapter extends FragmentStatePagerAdapter {

    public ResponsePurchases purchases;
    /**
     * Passed only to SalesFragment.newInstance; the summary page does not receive it.
     */
    public int startPosition;

    public PurchasesPagerAdapter(FragmentManager fm, ResponsePurchases purchases, int startPosition) {
        // With this behaviour only the current page's fragment reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.purchases = purchases;
        this.startPosition = startPosition;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; a position beyond them reaches the default branch and throws.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (Session.instance.isEnglish()) {
                    return SalesFragment.newInstance(purchases.getDetails(), startPosition);
                } else {
                    SettlementSummaryResponseAll summary = purchases.getSummary();
                    Fragment fragment = new SettlementSummaryFragment();
                    Bundle bundle = new Bundle();
                    // The summary goes into the arguments bundle under "summary", and arguments
                    // stay with the fragment when it is recreated.
                    bundle.putSerializable("summary", summary);
                    fragment.setArguments(bundle);
                    return fragment;
                }
            case 1:
                if (Session.instance.isEnglish()) {
                    SettlementSummaryResponseAll summary = purchases.getSummary();
                    Fragment fragment = new SettlementSummaryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("summary", summary);
                    fragment.setArguments(bundle);
                    return fragment;
                } else {
                    return SalesFragment.newInstance(purchases.getDetails(), startPosition);
                }
            // Reached only for positions other than 0 and 1.
            default:
                throw new IllegalArgumentException("You should add new fragment in getItem at" + PurchasesPagerAdapter.class.getSimpleName());
        }
    }


}
