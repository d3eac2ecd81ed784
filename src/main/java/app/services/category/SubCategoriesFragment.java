/*
 * Shows the contents of a parent category passed under the items argument, either as a vertical
 * list of subcategories or as a two-column grid of listings. onViewCreated drops unknown entries
 * and subcategories made only of unknown entries. It gives each kept subcategory a new id and
 * registers it in the session's category map. The first kept entry's type picks the layout, and an
 * empty result shows a no-services message instead. Clicks open a type-specific screen with
 * request code 1245, or are handed back to the listener.
 */
package app.services.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import money.whish.android.R;
import money.whish.android.activity.GeneralTypeActivity;
import money.whish.android.activity.PhonesActivity;
import money.whish.android.activity.TicketingActivityNew;
import money.whish.android.activity.VoucherActivity;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.EventResponse;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.PhoneResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.response.VoucherResponse;
import money.whish.android.widget.RtlGridLayoutManager;

import app.widgets.AppSettings;
import app.adapters.SubcategoryAdapter;
import app.adapters.ListingAdapter;
import app.session.Session;
import app.location2.BaseLocationFragment;

public class SubCategoriesFragment extends BaseLocationFragment {

    public static final int DEFAULT_POSITION = 0;

    public SubcategoryAdapter categoryAdapter;
    public RecyclerView recyclerView;
    public CategoryResponseOld parentCategory;
    /**
     * Resolved in onAttach and cleared in onDetach; the click handlers call it, so they rely on
     * the fragment being attached.
     */
    public SubCategoryListener listener;
    /**
     * Stays null unless the listing grid is built; the category pager checks it before moving
     * focus.
     */
    public ListingAdapter itemAdapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            parentCategory = (CategoryResponseOld) getArguments().getSerializable("items");
    }

    @Override
    public int getLayoutResource(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_sub_categories;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is preferred and the parent fragment is the fallback; any other case
        // throws.
        if (context instanceof SubCategoryListener) {
            listener = (SubCategoryListener) context;
        } else if (getParentFragment() instanceof SubCategoryListener) {
            listener = (SubCategoryListener) getParentFragment();
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface SubCategoryListener {
        void onCategorySelected(CategoryResponseOld category);

        void handleClickEvent(ItemResponse item);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // Final because the phone branch of the listing click handler captures it.
        final ArrayList<ItemResponse> list = new ArrayList<>();
        List<ItemResponse> items = parentCategory.getData().getItems();
        boolean isUnknown = false;
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            if (items.get(i) instanceof ResponseUnknownType) {
                continue;
            } else if (items.get(i) instanceof CategoryResponseOld) {
                CategoryResponseOld cat = (CategoryResponseOld) items.get(i);
                int unknownCount = 0;
                isUnknown = false;
                // Counts the unknown entries inside this subcategory.
                int sizeit = ((CategoryResponseData) cat.getData()).getItems().size();
                for (int j = 0; j < sizeit; j++) {
                    if (((CategoryResponseData) cat.getData()).getItems().get(j) instanceof ResponseUnknownType) {
                        unknownCount++;
                        isUnknown = true;
                    }
                }
                // isUnknown stays true only when every entry is unknown. For example, 3 unknown of
                // 3 drops the subcategory while 2 of 3 keeps it. An empty subcategory is kept,
                // because the counting loop never runs.
                if (unknownCount < sizeit) {
                    isUnknown = false;
                }
                if (!isUnknown) {
                    // the new id follows the key of the last registered category
                    int lastId;
                    if (Session.instance.categories.isEmpty()) {
                        lastId = 0;
                    } else {
                        Map.Entry<Integer, CategoryResponseOld> lastEntry = null;
                        // Walks the whole map to reach its last entry in iteration order. An empty
                        // map makes the first id 1; otherwise a last key of 4 gives 5.
                        for (Map.Entry<Integer, CategoryResponseOld> entry : Session.instance.categories.entrySet()) {
                            lastEntry = entry;
                        }
                        lastId = lastEntry.getKey();
                    }
                    ((CategoryResponseOld) items.get(i)).getData().setId(lastId + 1);
                    list.add(items.get(i));
                    // Registers the subcategory under its new id; the category header's click
                    // listener can empty this map, after which ids start again at 1.
                    Session.instance.categories.put(((CategoryResponseOld) items.get(i)).getData().getId(), ((CategoryResponseOld) items.get(i)));

                }
            } else {
                // Any entry that is neither unknown nor a category, such as a listing item, is
                // kept unchanged.
                list.add(items.get(i));
            }
        }
        if (list.size() == 0) {
            TextView text = (TextView) view.findViewById(R.id.no_data);
            text.setVisibility(View.VISIBLE);

            String fulltext = getString(R.string.no_available_services_msg);
            // The underline phrase must appear in the message, since its start and end bound both
            // spans below.
            int start = fulltext.indexOf(getString(R.string.no_available_services_underlinetext));
            int end = start + getString(R.string.no_available_services_underlinetext).length();

            SpannableString ss = new SpannableString(fulltext);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The span's default underline is turned off and its colour set to pink; the
                    // visible underline comes from the separate UnderlineSpan.
                    ds.setUnderlineText(false);
                    ds.setColor(getActivity().getResources().getColor(R.color.whish_pink));
                }

                @Override
                public void onClick(View v) {

                }
            };

            ss.setSpan(clickableSpan, start, end, 0);
            ss.setSpan(new UnderlineSpan(), start, end, 0);

            text.setText(ss);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            // Stops the link from showing a highlight when pressed.
            text.setHighlightColor(Color.TRANSPARENT);

            recyclerView.setVisibility(View.GONE);

            // Opens the store listing through the market scheme, and falls back to the web store
            // page when no app handles that scheme.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
                    }
                }
            });

        } else if (list.get(0) instanceof CategoryResponseOld) {
            recyclerView.setVisibility(View.VISIBLE);
            categoryAdapter = new SubcategoryAdapter(getActivity(), list, new SubcategoryAdapter.CategoryListener() {
                @Override
                public void onItemClick(ItemResponse item, CategoryResponseOld category, int position) {
                    if (item instanceof ResponseUnknownType) {
                        return;
                    }
                    Intent intent;
                    // Recorded in the session before dispatch, even for types that are then handed
                    // back to the listener.
                    Session.instance.currentCategory = category;
                    // Dispatch is on the type string. Voucher, phone and event open their screens,
                    // category goes to onCategorySelected, and anything else goes to
                    // handleClickEvent. The last two return before any screen starts.
                    if (item.getType().equals("voucher")) {
                        intent = new Intent(getActivity(), VoucherActivity.class);
                        intent.putExtra("voucherId", item.getId());
                        intent.putExtra("parentId", category.getId());

                    } else if (item.getType().equals("phone")) {
                        intent = new Intent(getActivity(), PhonesActivity.class);
                        intent.putExtra("parentId", category.getId());
                        intent.putExtra("itemId", item.getId());
                    } else if (item.getType().equals("event")) {
                        intent = new Intent(getActivity(), TicketingActivityNew.class);
                        intent.putExtra("event", (EventResponse) item);
                    } else if (item.getType().equals("category")) {
                        listener.onCategorySelected((CategoryResponseOld) item);
                        return;
                    } else {
                        listener.handleClickEvent(item);
                        return;
                    }
                    getActivity().startActivityForResult(intent, 1245);
                    // The slide direction follows reading direction: English screens enter from
                    // the right, and all others enter from the left.
                    if (Session.instance.isEnglish())
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    else
                        getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);


                }

            }, recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(categoryAdapter);
            // The list does not scroll by itself inside a nested scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            itemAdapter = new ListingAdapter(list, new ListingAdapter.ListingClickListener() {
                @Override
                public void onItemClick(ItemResponse item, int position) {
                    Intent intent;
                    // For vouchers and phones, a new category wrapping the shown items becomes the
                    // session's current category, and the parent id is sent as none.
                    CategoryResponseOld category1 = new CategoryResponseOld();
                    category1.setData(new CategoryResponseData());
                    if (item instanceof VoucherResponse) {
                        ((CategoryResponseData) category1.getData()).setItems(itemAdapter.items);
                        Session.instance.currentCategory = category1;
                        intent = new Intent(getActivity(), VoucherActivity.class);
                        intent.putExtra("voucherId", item.getId());
                        intent.putExtra("parentId", "none");
                    } else if (item instanceof PhoneResponse) {
                        ((CategoryResponseData) category1.getData()).setItems(list);
                        Session.instance.currentCategory = category1;
                        intent = new Intent(getActivity(), PhonesActivity.class);
                        intent.putExtra("parentId", "none");
                        intent.putExtra("itemId", item.getId());
                    } else if (AppSettings.getFeatureKeys().contains(item.getType())) {
                        listener.handleClickEvent(item);
                        return;
                    } else {
                        intent = new Intent(getActivity(), GeneralTypeActivity.class);
                        intent.putExtra("item", item);
                    }
                    getActivity().startActivityForResult(intent, 1245);
                    if (Session.instance.isEnglish())
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    else
                        getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);


                }
            });

            // Two columns, mirrored for non-English sessions in the same way as the strip in the
            // category pager.
            RtlGridLayoutManager layoutManager = new RtlGridLayoutManager(getContext(), 2);
            layoutManager.rtl = !Session.instance.isEnglish();
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(itemAdapter);
        }
    }

}
