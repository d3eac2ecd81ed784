/*
 * Supplies one fragment page per tab item. "phone" items become a PhoneDetailFragment and
 * "voucher" items a VoucherItemFragment, each receiving its item as a serialized argument. The
 * pager state is saved without the fragments' own saved states.
 */
package app.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import app.form.PhoneDetailFragment;
import app.form.VoucherItemFragment;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.PhoneResponse;
import money.whish.android.response.VoucherResponse;

public class TransactionsPagerAdapter extends FragmentStatePagerAdapter {

    public List<ItemResponse> tabItems;

    public TransactionsPagerAdapter(FragmentManager fm, List<ItemResponse> tabItems) {
        // With this behavior only the current page's fragment is moved to RESUMED; the other pages
        // stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabItems = tabItems;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if(bundle != null){
            // Once the saved fragment states are cleared, restored pages are built again through
            // getItem instead of from saved state.
            bundle.putParcelableArray("states", null); // Never maintain any states from the base class, just null it out
        }
        return bundle;
    }
    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The switch throws NullPointerException if an item's type is null. Any type other than
        // the two handled returns null.
        switch (tabItems.get(position).getType()) {
            case "phone": {
                PhoneResponse response = (PhoneResponse) tabItems.get(position);
                Fragment fragment = new PhoneDetailFragment<>();
                Bundle args = new Bundle();
                // The argument keys "phones" and "param1" must match what each fragment reads from
                // its arguments.
                args.putSerializable("phones", response);
                fragment.setArguments(args);
                return fragment;
            }
            case "voucher":{
                VoucherResponse response = (VoucherResponse) tabItems.get(position);
                Fragment fragment = new VoucherItemFragment();
                Bundle args = new Bundle();
                args.putSerializable("param1", response);
                fragment.setArguments(args);
                return fragment;
            }

        }
        return null;
    }
}
