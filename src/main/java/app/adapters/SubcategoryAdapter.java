/*
 * Displays subcategories as icon rows, each with a horizontal strip of its items, and expands one
 * row at a time by adding a detail row below it that lists the same items vertically.
 * selectedPosition holds the item index of the expanded row or -1. getItemCount, getItemViewType
 * and onBindViewHolder all use it to place and skip the extra row. Taps on items in either list
 * reach CategoryListener with the item, its category and its position in the child list. Selection
 * in the strip first checks the camera permission through the activity.
 */
package app.adapters;

import app.util.RequestFactory;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.widget.NestedRecyclerView;
import money.whish.android.widget.RtlLinearLayouttManager;

import app.session.Session;

public class SubcategoryAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ItemResponse> items;
    public CategoryListener listener;
    /**
     * Item index of the expanded row, or -1 when every row is collapsed.
     */
    public int selectedPosition = -1;
    /**
     * Used for permission checks, permission requests and messages; the message path casts it to
     * FragmentActivity.
     */
    public Activity activity;
    public RecyclerView recyclerView;
    public SubcategoryAdapter(Activity activity, List<ItemResponse> items, CategoryListener listener, RecyclerView recyclerView) {
        this.items = items;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.listener = listener;


    }

    // Required methods
    @Override
    public int getItemCount() {
        // Adds one slot for the detail row; 4 items with row 1 expanded give a count of 5.
        return this.items == null ? 0 : this.items.size()+(selectedPosition==-1?0:1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        switch (viewType) {
            case 0:
                // Create a new ViewHolder for normal items
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_subcategory, parent, false);
                return new SubcategoryHolder(viewItem);
            case 1:
                // Create a new ViewHolder for item details
                View viewDetails =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_category, parent, false);
                return new ExpandedCategoryHolder(viewDetails,recyclerView);
            default:
                return null;
        }
    }
    @Override
    public int getItemViewType(int position) {
        // With selectedPosition 1, positions 0 and 1 are rows, 2 is the detail row for item 1, and
        // 3 and 4 are items 2 and 3.
        if (selectedPosition == -1 || position <= selectedPosition) {
            return 0; // Normal items before or at the selected position
        } else if (position == selectedPosition + 1) {
            return 1; // Item details view for the selected item
        } else {
            return 0; // Normal items after the selected position
        }

    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1,
                                 final int position) {
        // Removes the detail row from the count before indexing items, so the detail row maps to
        // the expanded item itself.
        int actualPosition = selectedPosition==-1||position<=selectedPosition?position:position-1;

        // Unknown entries are checked before the holder type, so neither a row nor a detail row is
        // bound for them and the holder keeps its previous content.
        if(items.get(actualPosition) instanceof ResponseUnknownType){
            // Nothing to bind for unknown types
        }else if(holder1 instanceof SubcategoryHolder){
            SubcategoryHolder   holder= (SubcategoryHolder) holder1;
                // The icon is made visible on each bind because a failed load or a missing icon
                // hides it, and holders are recycled.
                holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setContentDescription(items.get(actualPosition).getLabel());
                    RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // On a failed load the icon is hidden; returning false still lets
                                // Glide apply its normal failure handling.
                                holder.icon.setVisibility(View.GONE);


                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false; // Return false to not override the default behavior
                            }
                        };
                    // For non-tintable items the filter is cleared, so a white tint from a
                    // recycled holder does not carry over.
                    if(items.get(actualPosition).isTintable()){
                        holder.icon.setColorFilter(ContextCompat.getColor(holder.icon.getContext(), R.color.white));

                    }else{
                        holder.icon.clearColorFilter();
                    }


                    // Icon sources are tried in order: a local drawable found by name, then the
                    // icon URL; if neither exists the icon is hidden.
                    if(items.get(actualPosition).getIcon()!=null&&!items.get(actualPosition).getIcon().isEmpty()&&App.getDrawableId(items.get(actualPosition).getIcon(),holder.icon.getContext())!=0){
                        RequestBuilder<Drawable> request = Glide.with(holder.itemView.getContext())
                        .load(App.getDrawableId(items.get(actualPosition).getIcon(), holder.icon.getContext()));
                        request.listener(glideListener);
                        request.apply(new RequestOptions().fitCenter())
                                .into(holder.icon);
                    }else if(items.get(actualPosition).getIconUrl()!=null&&!items.get(actualPosition).getIconUrl().isEmpty()){
                        RequestBuilder<Drawable> request = Glide.with(holder.itemView.getContext())
                        .load(items.get(actualPosition).getIconUrl());
                        request.listener(glideListener);
                        request.apply(new RequestOptions().fitCenter())
                        .into(holder.icon);
                    }else{
                        holder.icon.setVisibility(View.GONE);
                    }

                    // Item index captured for the click handlers, which compare it with
                    // selectedPosition.
                    int index = actualPosition;
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (selectedPosition != index) {
                                selectedPosition = index;

                            } else {
                                selectedPosition = -1;

                            }

                            notifyDataSetChanged();

                        }
                    });
                    // Each entry that is not unknown is cast to CategoryResponseOld; a category
                    // without data has its strip cleared.
                    if(((CategoryResponseOld) items.get(actualPosition)).getData() != null){
                        ItemListAdapter3 subAdapter = new ItemListAdapter3(activity, ((CategoryResponseData) ((CategoryResponseOld) items.get(actualPosition)).getData()).getItems(),false,true, new ItemListAdapter3.ItemClickListener() {
                        @Override
                        public void onItemClick(ItemResponse item, int itemPosition) {
                           // Uses the captured index, so the reported category is the one this row
                           // was bound to. itemPosition is the index within that category's child
                           // list.
                           listener.onItemClick(item, ((CategoryResponseOld) items.get(index)), itemPosition);

                        }

                            @Override
                            public boolean isSelectionEnabled() {
                                // Selection needs the camera permission; ask for it once, else explain why
                                boolean granted = true;
                                // Any result other than 0 (PERMISSION_GRANTED) means the camera
                                // permission is missing.
                                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != 0) {
                                    // Session decides whether to ask again, and each request is
                                    // counted. Once it declines, the explanation message is shown
                                    // instead.
                                    if (Session.instance.shouldRequestCamera()) {
                                        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1);
                                        Session.instance.incrementCameraRequests();
                                    } else {
                                        RequestFactory.showMessage((FragmentActivity) activity, R.string.camera_permission_message);
                                    }
                                    // Returns false even right after a request, because the user's
                                    // answer arrives later through the activity's permission
                                    // callback.
                                    granted = false;
                                }
                                return granted;
                            }
                        });


                        // Orientation 0 is RecyclerView.HORIZONTAL; the strip runs right to left
                        // whenever the session language is not English.
                        RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.recyclerView.getContext(), ( 0), false);

                        layoutManager.rtl = !Session.instance.isEnglish();
                        holder.recyclerView.setLayoutManager(layoutManager);
                        holder.recyclerView.setAdapter(subAdapter);
                    }else{
                        holder.recyclerView.setAdapter(null);
                    }




        }else if(holder1 instanceof ExpandedCategoryHolder){
            ExpandedCategoryHolder   holder= (ExpandedCategoryHolder) holder1;
            // A category without data gets an empty detail list; without the return, the getItems
            // call below would be made on null.
            if(((CategoryResponseOld)items.get(actualPosition)).getData() == null){
                holder.nestedRecycler.setAdapter(null);
                return;
            }
            List<ItemResponse> items2 = ((CategoryResponseData)((CategoryResponseOld)items.get(actualPosition)).getData()).getItems();

            // Set up the RecyclerView
            ItemListAdapter temp = new ItemListAdapter(items2, new ItemListAdapter.ItemSelectionListener() {
                @Override
                public void onItemSelected(ItemResponse item, int position) {
                    // Here position is the tapped item's index in the child list and shadows the
                    // adapter position. The category is looked up by the expanded item's index.
                    listener.onItemClick(item, ((CategoryResponseOld) items.get(actualPosition)), position);

                }
            });

            // Orientation 1 is RecyclerView.VERTICAL.
            RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.nestedRecycler.getContext(), ( 1), false);

            layoutManager.rtl = !Session.instance.isEnglish();
            holder.nestedRecycler.setLayoutManager(layoutManager);
            holder.nestedRecycler.setAdapter(temp);

        }
    }
    public static class ExpandedCategoryHolder extends RecyclerView.ViewHolder {
        public NestedRecyclerView nestedRecycler;

        /**
         * Links the nested list to the outer RecyclerView that was passed into the adapter.
         */
        public ExpandedCategoryHolder(View v, RecyclerView rv) {
            super(v);
            nestedRecycler = (NestedRecyclerView) v.findViewById(R.id.item_recycler_view2);
            nestedRecycler.setParentRecyclerView(rv);

        }
    }

public static class SubcategoryHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public RelativeLayout container;
    public RecyclerView recyclerView;

    public SubcategoryHolder(View v) {
        super(v);
        icon = (ImageView) v.findViewById(R.id.image);
        container = (RelativeLayout) v.findViewById(R.id.category);
        recyclerView = (RecyclerView) v.findViewById(R.id.item_recycler_view);

    }
}

    /**
     * Receives taps on child items from both the strip and the detail list.
     */
    public static interface CategoryListener {

        void onItemClick(ItemResponse item, CategoryResponseOld category, int position);
    }
}
