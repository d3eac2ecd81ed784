/*
 * Shows home categories as rows, each with a title and a horizontal list of its child items. It
 * can insert one extra row right after the category at expandedPosition that lists the same
 * children again, and adapter positions after expandedPosition are shifted by one to map back to
 * items. Child clicks from either kind of row go to categoryListener. The selectedItem field
 * drives a one-time auto-selection: the bind that finds it scrolls to it and marks it in the child
 * adapter, and for a selected category it also clicks the title on a later frame and clears the
 * field.
 */
package app.adapters;

import app.util.RequestFactory;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.widget.NestedRecyclerView;
import money.whish.android.widget.RtlLinearLayouttManager;

import app.session.Session;

public class HomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ItemResponse> items;
    public ItemResponse selectedItem;
    /**
     * A value of -1 means there is no expanded row; any other value is the index in items of the
     * category that the expanded row follows.
     */
    public int expandedPosition = -1;
    public Activity activity;
    public RecyclerView parentRecyclerView;
    public CategorySelectListener categoryListener;

    public HomeCategoryAdapter(Activity activity, List<ItemResponse> items, CategorySelectListener categoryListener, RecyclerView parentRecyclerView) {
        this.items = items;
        this.activity = activity;
        this.parentRecyclerView = parentRecyclerView;
        this.categoryListener = categoryListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 0:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_page, parent, false);
                viewHolder = new HomePageCategoryHolder(view1);
                break;
            case 1:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_category, parent, false);
                viewHolder = new ExpandedCategoryHolder(view2, parentRecyclerView);
                break;
        }
        return viewHolder;
    }

    /**
     * Only the slot right after the expanded category is type 1. With expandedPosition 2, position
     * 3 is the expanded row and every other position is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(expandedPosition != -1 && position > expandedPosition && position == expandedPosition +1){
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if(items == null)
            return 0;
        // One extra slot is counted while a category is expanded, so 5 items with expandedPosition
        // 2 give 6 rows.
        return items.size() + (expandedPosition == -1? 0 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {

        // the expanded row sits right after the expanded category and is not part of items
        if(expandedPosition != -1 && position > expandedPosition)
            position -=1;

        // With expandedPosition 2, position 3 maps to items[2], so the expanded row shows the
        // expanded category's children, and position 4 maps to items[3].
        ItemResponse item = items.get(position);
        // Items of unknown type are left unbound. Every other item is cast to CategoryResponseOld
        // below, so items here must be one of those two kinds.
        if(item instanceof ResponseUnknownType)
            return;
        if(holder0 instanceof HomePageCategoryHolder){
            HomePageCategoryHolder holder = (HomePageCategoryHolder)holder0;

            // A copy of position is kept because position may be reassigned above, and the
            // anonymous listeners can only capture an effectively final variable.
            int index = position;
            // Screens with a display density of 2 or less get the smaller title text.
            if(activity.getResources().getDisplayMetrics().density <= 2){
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }else{
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            holder.titleView.setText(items.get(position).getLabel());

            // A recycled holder may still carry the previous category's click listener and child
            // adapter. Both are cleared before the data check, so a category without data ends up
            // with neither.
            holder.titleView.setOnClickListener(null);
            holder.recyclerView.setAdapter(null);
            if(((CategoryResponseOld) items.get(position)).getData() != null){
                List<ItemResponse> children = ((CategoryResponseData) ((CategoryResponseOld) items.get(position)).getData()).getItems();

                ItemListAdapter3.ItemClickListener itemClickListener = new ItemListAdapter3.ItemClickListener() {
                    @Override
                    public void onItemClick(ItemResponse child, int itemPosition) {
                        categoryListener.onItemSelected(child, (CategoryResponseOld)items.get(index), itemPosition);
                    }

                    @Override
                    public boolean isSelectionEnabled() {
                        // Any result other than 0 from the permission check counts as not granted.
                        // The code then either requests the camera permission and counts the
                        // request in Session, or, once Session says not to ask, shows a message;
                        // in both cases it returns false.
                        int permission = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA");
                        boolean granted = true;
                        if (permission != 0) {
                            if (Session.instance.shouldRequestCamera()) {
                                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1);
                                Session.instance.incrementCameraRequests();
                            } else {
                                RequestFactory.showMessage((FragmentActivity) activity, R.string.camera_permission_message);
                            }
                            granted = false;
                        }
                        return granted;
                    }
                };

                ItemListAdapter3 itemAdapter = new ItemListAdapter3(activity, children, true, false, itemClickListener);

                // A title click is forwarded to the container of the first laid-out child row, and
                // it does nothing while the child list has no laid-out rows.
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(holder.recyclerView.getChildCount() == 0)
                            return;
                        ((ItemListAdapter3.ItemViewHolder) holder.recyclerView.getChildViewHolder(holder.recyclerView.getChildAt(0))).container.performClick();
                    }
                });

                RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.recyclerView.getContext(), 0, false);
                layoutManager.rtl = !Session.instance.isEnglish();
                holder.recyclerView.setLayoutManager(layoutManager);
                holder.recyclerView.setAdapter(itemAdapter);

                // The click is posted so it runs after the child list has been laid out and has a
                // first row. selectedItem is cleared only inside the posted task, so the scroll
                // below in this same bind still sees it.
                if(selectedItem != null && selectedItem.getId().equals(items.get(position).getId())) {
                    selectedItem.getLabel();
                    holder.titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.titleView.performClick();
                            selectedItem = null;
                        }
                    });
                }
                    // Only category or listing children are checked for the id in childrenIds, and
                    // the loop stops at the first hit. The laid-out row is looked up by the same
                    // index i, and when it reports no adapter position the list scrolls to i.
                    if(selectedItem != null){
                    // scroll to the child that is or contains the selected item
                    for(int i=0;i<((CategoryResponseData) ((CategoryResponseOld) items.get(index)).getData()).getItems().size();i++){
                        ItemResponse currentItem = (ItemResponse) ((CategoryResponseData) ((CategoryResponseOld) items.get(index)).getData()).getItems().get(i);
                        View currentViewItem = holder.recyclerView.getChildAt(i);
                        int viewPosition = holder.recyclerView.getChildAdapterPosition(currentViewItem);
                        if(selectedItem.getId().equals(currentItem.getId())){
                            if(viewPosition == -1){
                                holder.recyclerView.scrollToPosition(i);
                            }
                            currentItem.getLabel();
                            break;
                        }

                        if(currentItem.getType().equals("category") || currentItem.getType().equals("listing")){
                            if(((CategoryResponseData) ((CategoryResponseOld)currentItem).getData()).getChildrenIds().contains(selectedItem.getId())){
                                if(viewPosition == -1){
                                    holder.recyclerView.scrollToPosition(i);
                                }
                                break;
                            }
                        }
                    }
                    // The child adapter gets the selected item and is refreshed whether or not a
                    // match was found.
                    itemAdapter.selectedItem = selectedItem;
                    itemAdapter.notifyDataSetChanged();
                }

            }
        }else if(holder0 instanceof ExpandedCategoryHolder){
            // Here position is already the index of the expanded category, so these are the same
            // children its collapsed row shows.
            List<ItemResponse> children = ((CategoryResponseData) ((CategoryResponseOld) items.get(position)).getData()).getItems();
            ExpandedCategoryHolder holder = (ExpandedCategoryHolder)holder0;
            int index = position;

            ItemListAdapter.ItemSelectionListener itemSelectionListener = new ItemListAdapter.ItemSelectionListener() {
                @Override
                public void onItemSelected(ItemResponse child, int itemPosition){
                    categoryListener.onItemSelected(child, (CategoryResponseOld)items.get(index), itemPosition);
                }
            };

            ItemListAdapter itemAdapter = new ItemListAdapter(children, itemSelectionListener);
            // The expanded list gets a different orientation argument from the collapsed row's
            // list, and the same right-to-left rule.
            RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.recyclerView.getContext(), 1, false);
            layoutManager.rtl = !Session.instance.isEnglish();
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.setAdapter(itemAdapter);
        }
    }

    public static class HomePageCategoryHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public RecyclerView recyclerView;

        public HomePageCategoryHolder(View itemView){
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title_category);
            this.recyclerView = itemView.findViewById(R.id.item_recycler_view);
        }

    }

    public static class ExpandedCategoryHolder extends RecyclerView.ViewHolder{

        public NestedRecyclerView recyclerView;

        public ExpandedCategoryHolder(View itemView, RecyclerView parent){
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.item_recycler_view2);
            // The nested list is handed the outer RecyclerView that was passed to the adapter.
            this.recyclerView.setParentRecyclerView(parent);
        }

    }

    /**
     * Receives the child item chosen in either kind of row, the category that holds it, and the
     * child's position in that category's list.
     */
    public interface CategorySelectListener{
        void onItemSelected(ItemResponse item, CategoryResponseOld category, int position);
    }

}
