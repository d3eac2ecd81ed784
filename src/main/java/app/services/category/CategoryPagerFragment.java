/*
 * Hosts one category's items as a swipe-locked pager of child pages, with a horizontal item strip
 * and a banner area in its header. The category and starting index come from the arguments or
 * saved state. The filtered item list feeds both the pager adapter and the strip adapter in the
 * same order, so one position index addresses both. Page switches come from
 * CategoryItemSelectListener, which writes position and calls showBanner. A global layout listener
 * reruns refreshCurrentPage after every layout pass to mark the visible page as pending and move
 * focus into it, and onDestroyView removes that listener.
 */
package app.services.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsator.android.network.bean.ResponseQR;

import java.util.ArrayList;
import java.util.List;

import app.ui.payment.UiUtils;
import app.session.Session;
import app.location2.BaseLocationFragment;
import app.form.MultiPageApplicationFragment;
import app.form.ListingPagerFragment;
import app.form.WholesaleFragment;
import app.form.TransferFragment;
import app.form.ResultPagerFragment;
import app.map.MapFragment;
import app.adapters.CategoryAdapter;
import app.adapters.ItemPagerAdapter;
import app.adapters.AccessibilityFocusRunnable;
import app.adapters.SubcategoryAdapter;
import app.adapters.ItemListAdapter3;
import app.adapters.DelayedAccessibilityFocus;
import app.adapters.ListingAdapter;
import app.adapters.FocusAccessibilityRunnable;
import app.QrFragment;

import money.whish.android.R;
import money.whish.android.activity.AccountDetailsAcivityNew;
import money.whish.android.activity.PaymentActivity;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseGeneral;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.widget.NonScrollableViewPager;
import money.whish.android.widget.RtlLinearLayouttManager;

/**
 * Several of these child-page callbacks simply forward to the attached host activity.
 */
public class CategoryPagerFragment extends BaseLocationFragment implements TransferFragment.TransferFragmentListener, SubCategoriesFragment.SubCategoryListener, ListingPagerFragment.ListingListener, MultiPageApplicationFragment.ApplicationListener, QrFragment.QrListener, WholesaleFragment.WholesaleCallback, MapFragment.MapFragmentDelegate , ResultPagerFragment.PaneListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Index of the item shown in both the pager and the strip; it must stay below the filtered
     * item count.
     */
    public int position;
    /**
     * Read from and written to the state bundle under mPosition, and not changed anywhere else
     * here.
     */
    public int savedPosition;
    /**
     * The activity this fragment is attached to; set in onAttach and cleared in onDetach.
     */
    public ServicesHostListener host;
    public CategoryResponseOld category;
    public RecyclerView itemRecycler;
    public ItemListAdapter3 itemAdapter;
    public ItemPagerAdapter pagerAdapter;
    public List<ItemResponse> items;
    public NonScrollableViewPager pager;
    public ViewGroup bannerContainer;
    public RelativeLayout headerContainer, categoryContainer;
    /**
     * Kept so that the same listener instance can be removed in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pagerLayoutListener;

    @Override
    public void onCategorySelected(CategoryResponseOld category) {
    }


    /**
     * Must be implemented by the hosting activity; onAttach rejects any other context.
     */
    public interface ServicesHostListener {
        void refreshItems();

        void handleClickEvent(ItemResponse item);

        ItemResponse getSelectedItem();

        void onSelectionReset();

        boolean canProceed();
    }

    /**
     * Asks the host to reload its items and then queries canProceed. This is also reached after a
     * QR payment screen is launched.
     */
    @Override
    public void onLocationDenied() {
        host.refreshItems();
        host.canProceed();
    }

    @Override
    public void onSelectionReset() {
        host.onSelectionReset();
    }

    @Override
    public void handleClickEvent(ItemResponse item) {
        host.handleClickEvent(item);
    }

    /**
     * Answers a child page's callback with the host's current selection.
     */
    @Override
    public ItemResponse getSelectedItem2() {
        return host.getSelectedItem();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments give the category and the start index. A saved state then overrides the
        // index, and it supplies the category only when no argument did.
        if (getArguments() != null) {
            category = (CategoryResponseOld) getArguments().getSerializable("category");
            position = getArguments().getInt("pos");
        }
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("parent") && category == null) {
                category = (CategoryResponseOld) savedInstanceState.getSerializable("parent");
            }
            position = savedInstanceState.getInt("position");
            savedPosition = savedInstanceState.getInt("mPosition");
        }
    }

    @Override
    public int getLayoutResource(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_services;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws for any other context, so host is non-null from attach until detach.
        if (context instanceof ServicesHostListener) {
            host = (ServicesHostListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroyView() {
        // The pager is already detached here, so the listener is removed from the window's
        // observer, which the decor view still holds.
        if (pagerLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(pagerLayoutListener);
            pagerLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disabling done by the banner's click handler once the fragment is visible
        // again.
        bannerContainer.setClickable(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int pages = category.getData().getItems().size();
        pager = view.findViewById(R.id.pager);
        // With swiping locked, pages change only through setCurrentItem calls.
        pager.setSwipeLocked(true);
        headerContainer = (RelativeLayout) view.findViewById(R.id.containerheader);
        bannerContainer = (ViewGroup) view.findViewById(R.id.banner);
        // Runs on every layout pass of the view tree, not just once. Each run repeats
        // refreshCurrentPage, and any exception is printed instead of escaping the layout pass.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(
                pagerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int i = pager.getCurrentItem();
                        try {
                            refreshCurrentPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        // Unknown-type entries are removed from the list returned by the category. Stepping i back
        // after a removal rechecks the element that shifted into its slot: [A, U, U, B] becomes
        // [A, U, B] at i = 1, then [A, B] on the recheck.
        List<ItemResponse> items = category.getData().getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ResponseUnknownType) {
                items.remove(i);
                i--;
            }
        }

        // The pager adapter gets its own copy of the filtered list.
        List<ItemResponse> lst = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            lst.add(items.get(i));
        }

        pagerAdapter = new ItemPagerAdapter(getChildFragmentManager(), lst);
        pager.setAdapter(pagerAdapter);
        // position must be a valid index into the filtered list, or lst.get below throws.
        pager.setCurrentItem(position);
        showBanner(lst.get(position));

        itemRecycler = (RecyclerView) headerContainer.findViewById(R.id.item_recycler_view);
        ImageView image = (ImageView) headerContainer.findViewById(R.id.image);
        categoryContainer = (RelativeLayout) headerContainer.findViewById(R.id.category);
        TextView title = (TextView) headerContainer.findViewById(R.id.title_category);
        // Screens at density 2 or below get 10sp titles; denser screens get 11sp.
        if (getResources().getDisplayMetrics().density <= 2) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
        title.setText(category.getLabel());

        // A second copy of the same filtered items feeds the strip, which keeps its indices
        // aligned with the pager's.
        this.items = new ArrayList<>(category.getData().getItems());
        for (int i = 0; i < this.items.size(); i++) {
            if (!(this.items.get(i) instanceof ItemResponse)) {
                this.items.remove(i);
                i--;
            }
        }

        itemAdapter = new ItemListAdapter3(getActivity(), this.items, true, new CategoryItemSelectListener(this));
        // Tells the strip adapter which index starts out selected.
        itemAdapter.selectedPosition = position;

        RtlLinearLayouttManager linearLayoutManager
                = new RtlLinearLayouttManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Items run right to left unless the session language is English.
        linearLayoutManager.rtl = !Session.instance.isEnglish();
        itemRecycler.setLayoutManager(linearLayoutManager);
        itemRecycler.setAdapter(itemAdapter);
        try {
            itemRecycler.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping the category header may clear the session's category registry, depending on the
        // host's canProceed answer.
        categoryContainer.setOnClickListener(new ClearOnClickListener(this));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putInt("mPosition", savedPosition);
        outState.putInt("position", position);
    }

    /**
     * Runs on every layout pass through the layout listener. Every adapter page is cast to
     * BaseLocationFragment. An exception from the current page's cast or the type-specific steps
     * is caught by that listener.
     */
    public void refreshCurrentPage() {
        // only the visible page stays pending
        BaseLocationFragment current = (BaseLocationFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
        current.pending = true;
        // Each other page is cleared inside its own try, so one failing page does not stop the
        // rest.
        for (int j = 0; j < pagerAdapter.getCount(); j++) {
            if (j != pager.getCurrentItem())
            try {
                BaseLocationFragment c = ((BaseLocationFragment) pagerAdapter.instantiateItem(pager, j));
                c.pending = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The current page then gets a type-specific follow-up. For example, a transfer form
        // refocuses its phone number field, and a subcategory list gets accessibility focus posted
        // to its first row.
        if (current instanceof ResultPagerFragment) {
            ((ResultPagerFragment) current).notifyChildFragmentReady();
        } else if (current instanceof MultiPageApplicationFragment) {
            ((MultiPageApplicationFragment) current).refreshCurrentPage();
        } else if (current instanceof TransferFragment) {
            TransferFragment formFragment = (TransferFragment) current;
            formFragment.refocusPhoneNumber();
        } else if (current instanceof SubCategoriesFragment) {
            SubCategoriesFragment formFragment = (SubCategoriesFragment) current;
            if (formFragment.pending) {
                if (formFragment.itemAdapter != null) {
                    RecyclerView recyclerView = formFragment.recyclerView;
                    if (formFragment.pending) {
                        // The first attached child is taken as the target row and cast to a
                        // listing holder, so the list needs at least one attached row when this
                        // runs. Posting defers the focus work until after the current layout pass.
                        ListingAdapter.ListingViewHolder holder1 = (ListingAdapter.ListingViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                        holder1.itemView.post(new DelayedAccessibilityFocus(formFragment.itemAdapter, holder1));
                    }
                }
                if (formFragment.categoryAdapter != null) {
                    SubcategoryAdapter formFragmentItemAdapter = formFragment.categoryAdapter;
                    RecyclerView recyclerView = formFragment.recyclerView;
                    if (formFragment.pending) {
                        // The subcategory list uses the same approach, but targets the icon of its
                        // first attached row.
                        SubcategoryAdapter.SubcategoryHolder holder = (SubcategoryAdapter.SubcategoryHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                        holder.icon.post(new AccessibilityFocusRunnable(formFragmentItemAdapter, holder));
                    }
                }
            }
        } else if (current instanceof ListingPagerFragment) {
            ListingPagerFragment formFragment = (ListingPagerFragment) current;
            if (formFragment.recycler.getAdapter() != null) {
                if (formFragment.pending) {
                    // Nothing is done until the listing recycler has laid out at least one row.
                    if (formFragment.recycler.getChildCount() != 0) {
                        CategoryAdapter formFragmentItemAdapter = ((CategoryAdapter) formFragment.recycler.getAdapter());
                        RecyclerView recyclerView = formFragment.recycler;
                        // The row is looked up by the listing page's own pager index and is
                        // skipped when it is not attached.
                        CategoryAdapter.CategoryViewHolder holder = (CategoryAdapter.CategoryViewHolder) recyclerView.findViewHolderForAdapterPosition(formFragment.pager.getCurrentItem());
                        if (holder != null) {
                            holder.itemView.post(new FocusAccessibilityRunnable(formFragmentItemAdapter, holder));
                        }
                    }
                }
            }
        } else if (current instanceof WholesaleFragment) {
            ((WholesaleFragment) current).focusFirstItem();
        }
    }

    @Override
    public void onQrResult(ResponseQR result, ResponseGeneral item) {
        // Opens the payment screen with the scanned result and the chosen item, then asks the host
        // to reload its items through onLocationDenied.
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("result" , result);
        startActivity(intent);
        onLocationDenied();

    }

    /**
     * Shows the item's banner text, underlined over its start-to-end range, or hides the whole
     * banner area when the item has none.
     */
    public final void showBanner(ItemResponse item) {
        final TextView textView = (TextView) bannerContainer.findViewById(R.id.banner_text);
        String s = "banner = ";
        s += item.getBanner();
        if (item.getBanner() != null) {
            bannerContainer.setVisibility(View.VISIBLE);
            textView.setText(UiUtils.underlineText
                    (item.getBanner().getText(),
                            item.getBanner().getUnderlineStart(),
                            item.getBanner().getUnderlineEnd())
            );
            // A click handler is attached only when the banner carries a non-empty action. The
            // action's value itself is not read: every such banner opens the account details
            // screen with the verification target.
            if (item.getBanner().getAction() != null && !item.getBanner().getAction().isEmpty()) {
                bannerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled first, so repeat taps are ignored until onResume turns clicks
                        // back on.
                        bannerContainer.setClickable(false);
                        Intent intent = new Intent(getActivity(), AccountDetailsAcivityNew.class);
                        intent.putExtra("showBack", true);
                        intent.putExtra("target", "verification");
                        startActivity(intent);
                    }
                });

            }
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }
}
