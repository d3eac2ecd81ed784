/*
 * Displays a list of ItemResponse entries as icon rows that expand in place: tapping a row inserts
 * one detail row directly below it, and tapping it again collapses it. The only expansion state is
 * selectedPosition, an index into items or -1. getItemCount, getItemViewType and onBindViewHolder
 * all derive the extra row's place from it, so they must stay in step. Category rows also show a
 * horizontal strip of their child items, and the detail row lists the same children vertically. An
 * optional cost header takes position 0, and long-presses and header taps are reported through
 * ItemListener.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.widget.NestedRecyclerView;
import money.whish.android.widget.RtlLinearLayouttManager;

import app.session.Session;

public class ItemAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; when showHeader is set, index 0 holds the placeholder inserted by the
     * constructor.
     */
    public List<ItemResponse> items;
    public ItemListener listener;
    public boolean showHeader = false;
    public String currency;
    /**
     * Index into items of the expanded row, or -1 when nothing is expanded; the click handlers
     * toggle it and every layout method reads it.
     */
    public int selectedPosition = -1;
    public RecyclerView recyclerView;
    public ItemAdapter(List<ItemResponse> items, RecyclerView recyclerView, boolean showHeader, String currency, ItemListener listener) {
        this.showHeader = showHeader;
        if (showHeader) {
            // The placeholder goes into the caller's own list, so adapter positions and item
            // indices line up, with the header at 0.
            items.add(0, new ItemResponse());

        }
        this.items = items;
        this.recyclerView = recyclerView;
        this.currency = currency;

        this.listener = listener;


    }

    // Required methods
    @Override
    public int getItemCount() {
        // One extra slot exists while a row is expanded; for example, 5 items with
        // selectedPosition 2 give a count of 6.
        return this.items == null ? 0 : this.items.size()+(selectedPosition==-1?0:1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        // View types: 0 is a normal row, 1 is the detail row under the expanded item, and 2 is the
        // cost header.
        switch (viewType) {
            case 0:
                // Create a new ViewHolder for normal items
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_objects, parent, false);
                ItemHolder itemHolder = new ItemHolder(viewItem);
                // Normal rows show only the icon: the title is hidden and the container background
                // is removed.
                itemHolder.titleView.setVisibility(View.GONE);
                itemHolder.container.setBackgroundResource(0);
                itemHolder.imageView.setVisibility(View.VISIBLE);
                return itemHolder;


            case 1:
                // Create a new ViewHolder for item details
                View viewDetails =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.view_expanded_category, parent, false);
                return new NestedCategoryHolder(viewDetails,recyclerView);
            case 2:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_cost_header, parent, false);
                return new CostHeaderHolder(headerView);
            default:
                return null;
        }
    }
    @Override
    public int getItemViewType(int position) {
        if(showHeader&&position==0){
            return 2;
        }
        // With selectedPosition 2, positions 0 to 2 are normal, 3 is the detail row, and 4 onwards
        // are normal rows again.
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
        // Maps an adapter position back to an item index by skipping the detail row. With
        // selectedPosition 2, position 3 maps to item 2 (the detail of the expanded item) and
        // position 5 maps to item 4.
        int actualPosition = selectedPosition==-1||position<=selectedPosition?position:position-1;

        if(holder1 instanceof ItemHolder){
            ItemHolder holder= (ItemHolder) holder1;
            // Prefers a local drawable resolved from the icon name; when the name is empty or
            // App.getDrawableId returns 0, the icon URL is loaded instead.
            if(items.get(actualPosition).getIcon()!=null&&!items.get(actualPosition).getIcon().isEmpty()&& App.getDrawableId(items.get(actualPosition).getIcon(),holder.imageView.getContext())!=0){
                Glide.with(holder.itemView.getContext())
                .load(App.getDrawableId(items.get(actualPosition).getIcon(), holder.imageView.getContext()))
                .apply(new RequestOptions().fitCenter())
                .into(holder.imageView);
            }else{
                Glide.with(holder.itemView.getContext())
                .load(items.get(actualPosition).getIconUrl())
                .apply(new RequestOptions().fitCenter())
                .into(holder.imageView);
            }
            // Captures the item index, not the adapter position, because selectedPosition is
            // compared as an item index.
            int index = actualPosition;
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the expanded row again collapses it, and tapping any other row moves
                    // the expansion there. The full refresh reshuffles every position after the
                    // change.
                    if (selectedPosition != index) {
                        selectedPosition = index;

                    } else {
                        selectedPosition = -1;

                    }

                    notifyDataSetChanged();

                }
            });
            // A long press leaves the expansion unchanged and only notifies the listener.
            holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onClick();
                    return true;
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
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
            // Only category items get a horizontal child list. Other items have any adapter left
            // by the recycled holder cleared.
            if((items.get(actualPosition) instanceof CategoryResponseOld)) {
                // Category items are expected to carry CategoryResponseData, and the child list is
                // read from it.
                List<ItemResponse> items2 = ((CategoryResponseData) ((CategoryResponseOld) items.get(actualPosition)).getData()).getItems();

                // Set up the RecyclerView
                ItemListAdapter2 temp = new ItemListAdapter2(items2);
                RtlLinearLayouttManager layoutManager = new RtlLinearLayouttManager(holder.itemsRecycler.getContext(), RecyclerView.HORIZONTAL, false);

                // The strip runs right to left whenever the session language is not English.
                layoutManager.rtl = !Session.instance.isEnglish();
                holder.itemsRecycler.setLayoutManager(layoutManager);
                holder.itemsRecycler.setAdapter(temp);

                temp.itemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A tap on a child in the strip toggles its parent row the same way a tap
                        // on the row does.
                        if (selectedPosition != index) {
                            selectedPosition = index;

                        } else {
                            selectedPosition = -1;

                        }

                        // The outer list is refreshed right away and again in the posted task.
                        // That task runs after the current event and scrolls the outer list to
                        // whatever selectedPosition holds at that time.
                        Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int realPosition = selectedPosition;
                          ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPosition(selectedPosition);
                                notifyDataSetChanged();
                            }
                        });


                        notifyDataSetChanged();


                    }
                };
            } else {
                // Recycled holders may still carry a strip from a category row, so it is cleared
                // for other items.
                holder.itemsRecycler.setAdapter(null);
            }
        }else if(holder1 instanceof NestedCategoryHolder) {
            NestedCategoryHolder holder = (NestedCategoryHolder) holder1;
            // The detail row uses the same child list as the strip, shown vertically through
            // PriceListAdapter.
            if ((items.get(actualPosition) instanceof CategoryResponseOld)) {
                List<ItemResponse> items2 = ((CategoryResponseData) ((CategoryResponseOld) items.get(actualPosition)).getData()).getItems();

                PriceListAdapter temp = new PriceListAdapter(items2);
                holder.nestedRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                holder.nestedRecycler.setAdapter(temp);
            } else {
                holder.nestedRecycler.setAdapter(null);
            }

    }else if(holder1 instanceof CostHeaderHolder){
            CostHeaderHolder holder = (CostHeaderHolder) holder1;
            // The header text is the cost_header string with every '*' replaced by the currency
            // value.
            holder.titleView.setText(holder.titleView.getContext().getString(R.string.cost_header).replace("*",currency));

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header taps go to the same listener callback as long presses on icons.
                    listener.onClick();

                }
            });
        }
    }
    public static class ItemHolder  extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public RelativeLayout container;
        public RecyclerView itemsRecycler;
        public TextView titleView;
        public ItemHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.title_category);
            container = (RelativeLayout) v.findViewById(R.id.category);
            RelativeLayout scrol = (RelativeLayout) v.findViewById(R.id.layout_scrol);
            imageView = (ImageView) v.findViewById(R.id.image2);
            itemsRecycler = (RecyclerView) v.findViewById(R.id.item_recycler_view);

        }
    }
    public static class NestedCategoryHolder extends RecyclerView.ViewHolder {
        public NestedRecyclerView nestedRecycler;

        /**
         * Links the nested list to the outer RecyclerView that was passed into the adapter.
         */
        public NestedCategoryHolder(View v, RecyclerView rv) {
            super(v);
            nestedRecycler = (NestedRecyclerView) v.findViewById(R.id.item_recycler_view2);
            nestedRecycler.setParentRecyclerView(rv);

        }
    }
    public static class CostHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;


        public CostHeaderHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.text);

        }
    }

    /**
     * Callback for header taps and icon long-presses; it carries no item.
     */
    public static interface ItemListener {

        void onClick();
    }
}
