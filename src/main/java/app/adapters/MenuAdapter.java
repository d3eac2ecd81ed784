/*
 * Builds a menu list in which tapping a category row opens one extra row directly below it,
 * holding a nested list of that category's children. expandedPosition is the only state linking
 * the methods. The click handler sets it, getItemCount and getItemViewType add the extra row, and
 * onBindViewHolder maps adapter positions back to indexes in items. Other taps and profile
 * long-presses go to the MenuListenerNew. The expanded row wraps that listener so child taps reach
 * the same callbacks.
 */
package app.adapters;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.session.Session;
import app.util.StringUtils;
import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.adapters.utils.MenuListenerNew;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.widget.NestedRecyclerView;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shares the list passed to the constructor, so removals made there also change the caller's
     * list.
     */
    public List<ItemResponse> items;
    /**
     * Despite its name this holds an activity, which is handed to each ExpandedMenuAdapter.
     */
    public FragmentActivity fragmentManager;
    /**
     * Index into items of the expanded category, or -1 when nothing is expanded; its extra row
     * sits at adapter position expandedPosition + 1.
     */
    public int expandedPosition = -1;
    /**
     * The outer list, given to each expanded row's NestedRecyclerView as its parent.
     */
    public RecyclerView recyclerView;


    public MenuListenerNew menuListener;
    public MenuAdapter(List<ItemResponse> items, RecyclerView recyclerView, FragmentActivity fragmentManager, MenuListenerNew menuListener) {
        this.items = items;
        // Walks the list while removing from it; the i-- keeps the index in place so the element
        // that shifts down is still checked. For example, with two ResponseUnknownType entries at
        // 1 and 2, removing 1 moves the other to 1, and i-- makes the loop test index 1 again.
        for (int i=0;i<this.items.size();i++){
            if (this.items.get(i) instanceof ResponseUnknownType){
                this.items.remove(i);
                i--;
            }
        }
        this.recyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
        this.menuListener = menuListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;

        // Expanding adds exactly one row. With 5 items and a category at index 2 expanded, this
        // returns 6.
        return items.size() + (expandedPosition != -1 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an ordinary menu row and type 1 is the expanded child list. Only the position
        // right after expandedPosition is type 1, so with expandedPosition 2 only position 3 is.
        if (expandedPosition == -1) {
            return 0;
        } else if (position > expandedPosition && position == expandedPosition + 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = StringUtils.inflate(
                        parent,
                        R.layout.view_navbarmenu,
                        parent,
                        false
                );
                return new NavbarMenuViewHolder(v);

            case 1:
                v = StringUtils.inflate(
                        parent,
                        R.layout.view_expanded_menu,
                        parent,
                        false
                );
                return new ExpandedMenuViewHolder(v, recyclerView);

            default:
                break;
        }

        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int index;



            // Positions after the expanded category are shifted by the extra row. With
            // expandedPosition 2, position 3 (the expanded row) maps to index 2, the category
            // itself, and position 4 maps to item 3. Positions at or before the category map
            // straight through.
            index = (expandedPosition != -1 && position > expandedPosition)
                    ? position - 1
                    : position;



        final ItemResponse response = items.get(index);
        response.getLabel();
        // The focus request is posted so it runs after the current bind, when the first row's view
        // is set up to take accessibility focus.
        if (position==0){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,null);
                    holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
                }
            });
        }

        if(items.get(index) instanceof ResponseUnknownType){
            return;
        }

        final ItemResponse response2 = items.get(index);
        if (holder instanceof NavbarMenuViewHolder) {

            NavbarMenuViewHolder h = (NavbarMenuViewHolder) holder;

            h.label.setText(response.getLabel().trim());
            // A local drawable is used only when the icon name is non-empty and App.getDrawableId
            // resolves it to a non-zero id; otherwise the icon is loaded from getIconUrl.
            if (response2.getIcon()==null || response2.getIcon().isEmpty() || App.getDrawableId(response2.getIcon(),h.icon.getContext())==0) {
                Glide.with(h.itemView.getContext())
                        .load(response.getIconUrl())
                        .apply(new RequestOptions().fitCenter())
                        .into(h.icon);
            }else{
                Glide.with(h.itemView.getContext())
                        .load(App.getDrawableId(response2.getIcon(),h.icon.getContext()))
                        .apply(new RequestOptions().fitCenter())
                        .into(h.icon);
            }




            h.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping a category toggles it: tapping the open one closes it, and tapping
                    // another moves the expansion there. A full rebind is needed because the extra
                    // row shifts every later position. index was captured at bind time and is
                    // refreshed by that rebind.
                    if (response instanceof CategoryResponseOld) {
                        if (expandedPosition != index) {
                            expandedPosition = index;
                        } else {
                            expandedPosition = -1;
                        }
                        notifyDataSetChanged();

                    } else {
                        menuListener.handleClickEvent(response);
                    }

                }
            });

            // Only rows whose type is "profile" get a long-press action. The else branch clears
            // the listener because holders are recycled and would otherwise keep one set for an
            // earlier profile row.
            if (response.getType().equals("profile")){
                h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        menuListener.onLongClickListener(response);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            } else {
                h.itemView.setOnLongClickListener(null);
            }

        } else if (holder instanceof ExpandedMenuViewHolder) {
            ((ExpandedMenuViewHolder) holder).nestedRecyclerView.setAdapter(null);
            // The nested adapter is cleared first, so a recycled holder never shows an earlier
            // category's children when this one has no data or an empty item list. The casts
            // assume the item bound here is the expanded category, which holds because this row
            // maps to index expandedPosition.
            if(response.getData()!=null ) {
                final CategoryResponseOld categoryResponse = (CategoryResponseOld) response;
                if (((CategoryResponseData) categoryResponse.getData()).getItems() != null && !((CategoryResponseData) categoryResponse.getData()).getItems().isEmpty()) {
                    final ExpandedMenuViewHolder h = (ExpandedMenuViewHolder) holder;

                    List<ItemResponse> items = ((CategoryResponseData) categoryResponse.getData()).getItems();

                    final ArrayList<String> arr = new ArrayList<>();
                    FragmentActivity activity = fragmentManager;
                    // Forwards each of the four callbacks to the adapter's own listener, so taps
                    // inside the nested list take the same path as taps on top-level rows.
                    MenuListenerNew menuListener =  new MenuListenerNew() {
                        @Override
                        public void handleClickEvent(ItemResponse response) {
                            MenuAdapter.this.menuListener.handleClickEvent(response);
                        }

                        @Override
                        public void onLongClickListener(ItemResponse response) {
                            MenuAdapter.this.menuListener.onLongClickListener(response);
                        }

                        @Override
                        public void onRemovePinCode() {
                            MenuAdapter.this.menuListener.onRemovePinCode();
                        }

                        @Override
                        public void removeAll() {
                            MenuAdapter.this.menuListener.removeAll();
                        }
                    };
                    final ExpandedMenuAdapter itemAdapter2 = new ExpandedMenuAdapter(items,activity,menuListener);
                    // The vertical scrollbar is shown only when the session language is English.
                    if(Session.instance.isEnglish()) {
                        h.nestedRecyclerView.setVerticalScrollBarEnabled(true);
                    }else{
                        h.nestedRecyclerView.setVerticalScrollBarEnabled(false);
                    }
                    Context context2 = holder.itemView.getContext();
                    // The 1 is LinearLayoutManager.VERTICAL. false keeps the normal order.
                    RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(context2, 1, false);
                    h.nestedRecyclerView.setLayoutManager(layoutManager2);
                    h.nestedRecyclerView.setAdapter(itemAdapter2);
                }
            }

        }

    }

    public static class NavbarMenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;
        public View rootView;

        public NavbarMenuViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.image);
            this.label = (TextView) itemView.findViewById(R.id.text);

            RecyclerView mRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
            // The whole row is the click target.
            this.rootView = itemView;
        }
    }

    public static class ExpandedMenuViewHolder extends RecyclerView.ViewHolder {

        public NestedRecyclerView nestedRecyclerView;

        public ExpandedMenuViewHolder(View itemView, RecyclerView recyclerView) {

            super(itemView);
            this.nestedRecyclerView = (NestedRecyclerView) itemView.findViewById(R.id.item_recycler_view2);
            // Gives the nested list a reference to the outer RecyclerView passed to the adapter.
            nestedRecyclerView.setParentRecyclerView(recyclerView);

        }
    }



}
