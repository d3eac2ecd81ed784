/*
 * Turns a list of server items into pager pages, picking a fragment for each from its type string.
 * The item is passed either as a serializable argument or through a newInstance factory. A
 * category is judged by its first child: if that child's type is not in supportedTypes, the page
 * lists subcategories, otherwise the child gets a page of its own kind. Items that are not
 * ItemResponse, or whose type matches no case, get an empty-state page.
 */
package app.adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import money.whish.android.response.ApplicationResponseOld;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.DynamicApplicationResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseMapItem;
import money.whish.android.response.TransferResponse;
import money.whish.android.response.WholeSaleResponse;

import app.QrFragment;
import app.form.EmptyStateFragment;
import app.form.ListingPagerFragment;
import app.form.MultiPageApplicationFragment;
import app.form.ResultPagerFragment;
import app.form.TransferFragment;
import app.form.WholesaleFragment;
import app.services.category.SubCategoriesFragment;
import app.map.MapFragment;

public class ItemPagerAdapter<T> extends FragmentStatePagerAdapter {

    public List<T> items;
    /**
     * Child types that a category opens directly. A category whose first child has any other type
     * is shown as subcategories instead.
     */
    public List<String> supportedTypes = new ArrayList<>();

    /**
     * Stays -1 until the pager first reports a primary page, so the first setPrimaryItem call
     * always counts as a change.
     */
    public int primaryPosition = -1;

    @SuppressWarnings("deprecation")
    public ItemPagerAdapter(FragmentManager fm, List<T> items) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed;
        // neighbouring pages stop at the started state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
        supportedTypes.add("bill");
        supportedTypes.add("intltopup");
        supportedTypes.add("app");
        supportedTypes.add("transfer");
        supportedTypes.add("dynamicapp");
        supportedTypes.add("carfax");
        supportedTypes.add("parkmeterfine");
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (primaryPosition != position) {
            String message = "calling setPrimaryItem POS = " + position + " object = " + object.getClass();
        }
        // Written on every call, so it always holds the page the pager last made primary.
        primaryPosition = position;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Items that are not ItemResponse skip the switch and fall through to the empty-state
        // page.
        if (items.get(position) instanceof ItemResponse) {
            // Each case casts the item to the class its type implies, so a type string that
            // disagrees with the runtime class throws ClassCastException. A null type throws
            // NullPointerException in the string switch.
            switch (((ItemResponse) items.get(position)).getType()) {
                case "wholesale":
                    WholeSaleResponse response = ((WholeSaleResponse) items.get(position));
                    Fragment fragment = new WholesaleFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("item", response);
                    fragment.setArguments(args);
                    return fragment;
                case "dynamicapp":
                    return MultiPageApplicationFragment.newInstance(((DynamicApplicationResponse) items.get(position)));
                case "category":
                    // This branch is taken when there is at least one child and the first child's
                    // type is outside supportedTypes, for example wholesale. A first child typed
                    // bill fails the test and moves to the next branch.
                    if (((CategoryResponseOld) items.get(position)).getData().getItems() != null &&
                            !((CategoryResponseOld) items.get(position)).getData().getItems().isEmpty()
                            && !supportedTypes.contains(((ItemResponse) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0)).getType())) {
                        CategoryResponseOld responseCategory = ((CategoryResponseOld) items.get(position));
                        Fragment fragmentCategory = new SubCategoriesFragment();
                        Bundle argsCategory = new Bundle();
                        argsCategory.putSerializable("items", responseCategory);
                        fragmentCategory.setArguments(argsCategory);
                        return fragmentCategory;
                    } else if (((CategoryResponseOld) items.get(position)).getData().getItems() != null
                            && !((CategoryResponseOld) items.get(position)).getData().getItems().isEmpty()) {
                        // Every type in supportedTypes has a case here, so each one returns.
                        // carfax, parkmeterfine, bill and intltopup share the result pager, as
                        // they do at top level.
                        switch (((ItemResponse) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0)).getType()) {
                            case "carfax":
                            case "parkmeterfine":
                            case "bill":
                            case "intltopup":
                                return ResultPagerFragment.newInstance((ItemResponse) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0));
                            case "transfer":
                                return TransferFragment.newInstance((TransferResponse) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0));
                            case "app":
                                return MultiPageApplicationFragment.newInstance((ApplicationResponseOld) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0));
                            case "dynamicapp":
                                return MultiPageApplicationFragment.newInstance((DynamicApplicationResponse) ((CategoryResponseOld) items.get(position)).getData().getItems().get(0));
                        }
                    }
                    // Reached only when the category's child list is null or empty; the category
                    // itself is then shown in a result pager.
                    return ResultPagerFragment.newInstance(((ItemResponse) items.get(position)));
                case "transfer":
                    return TransferFragment.newInstance(((TransferResponse) items.get(position)));
                case "qr":
                    // Like wholesale, the QR page receives the whole item as a serializable
                    // argument under the key "item".
                    ItemResponse responseQR = ((ItemResponse) items.get(position));
                    Fragment fragmentQR = new QrFragment();
                    Bundle argsQR = new Bundle();
                    argsQR.putSerializable("item", responseQR);
                    fragmentQR.setArguments(argsQR);
                    return fragmentQR;
                case "carfax":
                case "bill":
                case "intltopup":
                case "parkmeterfine":
                    return ResultPagerFragment.newInstance(((ItemResponse) items.get(position)));
                case "app":
                    return MultiPageApplicationFragment.newInstance(((ApplicationResponseOld) items.get(position)));
                case "listing":
                    Boolean show = ((CategoryResponseOld) items.get(position)).getData().getShowImages();
                    String message = "show = " + show;
                    // A null showImages flag counts as false.
                    return ListingPagerFragment.newInstance(((CategoryResponseOld) items.get(position)).getData().getItems(),
                            show != null ? show : false);
                case "map":
                    // The map page receives only the id from the item's data.
                    String id = ((ResponseMapItem) items.get(position)).getData().getId();
                    return MapFragment.newInstance(id);
            }
        }
        // Also returned for an ItemResponse whose type matches none of the cases.
        return new EmptyStateFragment();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all
        // pages are rebuilt from getItem even when the list is unchanged.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
