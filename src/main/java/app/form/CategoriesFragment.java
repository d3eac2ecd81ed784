/*
 * Shows the categories supplied by the hosting activity in a vertical list and routes a tap on a
 * category item. Depending on the item's type, a tap opens a detail activity, opens a pager
 * fragment, or is passed back to the host. The host must implement CategoryListener, which
 * supplies the items, is told of each selection and handles the remaining item types.
 * loadCategories runs once the view exists and builds the adapter whose selection callback does
 * the routing.
 */
package app.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.HomeCategoryAdapter;
import app.location2.BaseLocationFragment;
import app.services.category.CategoryPagerFragment;
import app.session.Session;
import app.ui.payment.UiUtils;
import app.widgets.AppSettings;
import money.whish.android.R;
import money.whish.android.activity.PhonesActivity;
import money.whish.android.activity.TicketingActivityNew;
import money.whish.android.activity.VoucherActivity;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.EventResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.response.TestTicketsResponse;

public class CategoriesFragment extends BaseLocationFragment {
    public RecyclerView recycler;
    public CategoryListener listener;


    @Override
    public int getLayoutResource(Bundle savedInstanceState) {
        return R.layout.fragment_categories;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared session category list is emptied each time this fragment resumes.
        Session.instance.categories.clear();
        UiUtils.hideKeyboard(getActivity());

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.hideKeyboard(getActivity());
        recycler = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        loadCategories();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not a CategoryListener fails at once with a
        // RuntimeException.
        if (context instanceof CategoryListener) {
            listener = (CategoryListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a later loadCategories call returns without building
        // anything.
        listener = null;
    }

    /**
     * Builds the adapter list from listener.getItems2(). Top-level ResponseUnknownType entries are
     * skipped, and every other entry is cast to CategoryResponseOld, so any other type throws.
     * Unknown-type items are removed in place from each category's own item list, so the
     * listener's data changes too.
     */
    public void loadCategories() {
        if (listener == null || listener.getItems2() == null) {
            return;
        }
        ArrayList<ItemResponse> list = new ArrayList<>();
        for (int i = 0; i < listener.getItems2().size(); i++) {
            if (listener.getItems2().get(i) instanceof ResponseUnknownType) {
                continue;
            }
            CategoryResponseOld mData = (CategoryResponseOld) listener.getItems2().get(i);
            for (int j = 0; j < mData.getData().getItems().size(); j++) {
                if (mData.getData().getItems().get(j) instanceof ResponseUnknownType) {
                    mData.getData().getItems().remove(j);
                    // Steps back so the item that shifted into the removed slot is checked too.
                    // With items A, U, U, B: the U at index 1 is removed and j returns to 0. The
                    // loop moves j to 1, which now holds the second U, so it is removed as well. B
                    // then sits at index 1 and is kept.
                    j--;
                }
            }
            list.add(listener.getItems2().get(i));
        }
        HomeCategoryAdapter adapter = new HomeCategoryAdapter(getActivity(), list, new HomeCategoryAdapter.CategorySelectListener() {
            @Override
            public void onItemSelected(ItemResponse itemResponse, CategoryResponseOld categoryResponse, int pos) {
                if (itemResponse instanceof ResponseUnknownType) {
                    return;
                }
                // The tapped category is stored in the session, and the listener is told of the
                // selection, before any routing happens.
                Session.instance.currentCategory = categoryResponse;
                listener.onCategorySelected();
                Intent intent = null;
                if (itemResponse.getType().equals("voucher")) {
                    intent = new Intent(getActivity(), VoucherActivity.class);
                    intent.putExtra("voucherId", itemResponse.getId());
                    intent.putExtra("parentId", categoryResponse.getId());
                } else if (itemResponse.getType().equals("phone")) {
                    intent = new Intent(getActivity(), PhonesActivity.class);
                    intent.putExtra("parentId", categoryResponse.getId());
                    intent.putExtra("itemId", itemResponse.getId());
                } else if (itemResponse.getType().equals("event")) {
                    // Event items are cast to EventResponse and passed whole as the "event" extra.
                    EventResponse event = (EventResponse) itemResponse;
                    intent = new Intent(getActivity(), TicketingActivityNew.class);
                    intent.putExtra("event", (EventResponse) itemResponse);
                } else if (!AppSettings.getFeatureKeys().contains(itemResponse.getType())
                        || "map".equals(itemResponse.getType())
                ) {
                    androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();


                    androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                    // Slide directions are mirrored by language. English enters from the right and
                    // exits to the left, other languages do the opposite, and the pop animations
                    // reverse each pair.
                    int enterAnim = Session.instance.isEnglish() ? R.anim.enter_from_right : R.anim.enter_from_left;
                    int exitAnim = Session.instance.isEnglish() ? R.anim.exit_to_left : R.anim.exit_to_right;
                    int popEnterAnim = Session.instance.isEnglish() ? R.anim.enter_from_left : R.anim.enter_from_right;
                    int popExitAnim = Session.instance.isEnglish() ? R.anim.exit_to_right : R.anim.exit_to_left;
                    ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
                    Fragment fragment = new CategoryPagerFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("category", categoryResponse);
                    // The pager receives the whole category and the tapped position.
                    args.putInt("pos", pos);
                    fragment.setArguments(args);
                    ft.replace(R.id.fragment_container, fragment, "FRAGMENT_SERVICES");
                    ft.addToBackStack("FRAGMENT_SERVICES");
                    // commitAllowingStateLoss lets the transaction run even after the activity has
                    // saved its state, but such a transaction can be lost on restore.
                    ft.commitAllowingStateLoss();
                    return;
                } else {
                    listener.handleClickEvent(itemResponse);
                    return;
                }
                // Only the voucher, phone and event branches reach here, each with an intent set.
                // Request code 0 is used, and the transition direction follows language as in the
                // fragment branch.
                startActivityForResult(intent, 0);
                if (Session.instance.isEnglish()) {
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
        }, recycler);
        // Clears the rows drawn by any earlier adapter before the new one is set, because this
        // method can run again on the same recycler.
        recycler.removeAllViewsInLayout();
        recycler.setAdapter(adapter);
    }

    /**
     * Must be implemented by the hosting activity; onAttach enforces this.
     */
    public interface CategoryListener {
        List<ItemResponse> getItems2();

        void handleClickEvent(ItemResponse item);

        void onCategorySelected();
    }
}
