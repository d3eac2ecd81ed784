/*
 * Adapts a list of ItemResponse entries into a RecyclerView of icon-and-label cells. The
 * constructors set each item's label size from screen density and, for compact or full-width use,
 * a cell width from the screen width. ItemViewHolder reads compact, fullWidth and itemWidth when
 * it is created, so these must be set before the first holder. onBindViewHolder draws the label,
 * loads the icon with Glide and highlights the selected cell; when pendingItem is set, it also
 * clicks the cell for that item or for a category holding it. Clicks go through an
 * ItemClickListener3 attached once per holder.
 */
package app.adapters;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.drawable.Drawable;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.CategoryResponseData;
import money.whish.android.response.CategoryResponseOld;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;

public class ItemListAdapter3 extends RecyclerView.Adapter<ItemListAdapter3.ItemViewHolder> {

    /**
     * May be null, which gives a count of zero, but both constructors loop over it, so it must be
     * non-null when the adapter is built.
     */
    public List<ItemResponse> items;
    public ItemClickListener listener;
    public boolean compact = false;
    /**
     * Usable width in pixels, set only for compact or full-width layouts; each cell is this value
     * divided by 4.5.
     */
    public int itemWidth;
    public boolean fullWidth = false;
    /**
     * A cell counts as selected when its item equals this one or its adapter position equals
     * selectedPosition.
     */
    public ItemResponse selectedItem;
    public Integer selectedPosition;
    /**
     * Item to open automatically when its own cell, or the cell of a category containing it, is
     * bound; it is set back to null after the click.
     */
    public ItemResponse pendingItem;
    /**
     * Unboxed in onBindViewHolder, so it must not be set to null.
     */
    public Boolean selectable = false;

    public float density;

    public ItemListAdapter3(Activity activity, List<ItemResponse> items, boolean compact, boolean fullWidth, ItemClickListener listener ) {
        this.items = items;

        final float scale = activity.getResources().getDisplayMetrics().density;
        density = scale;

        float text_size;
        // Densities up to 2.0 get 9sp labels and higher ones get 10sp; for example, density 2.0
        // gives 9sp and 3.0 gives 10sp.
        if(scale <= 2.0f)
            text_size = 9.f;
        else
            text_size = 10.f;
        // The size is written into each item, and bind reads it back from there.
        for(int i = 0; i < this.items.size(); i++)
        {
            items.get(i).setLabelSize(text_size);
        }

        this.compact = compact;
        this.listener = listener;

        this.fullWidth = fullWidth;

        if(compact || fullWidth)
        {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Screen width minus the dp_70 dimension in pixels; for example, a 1080px-wide screen
            // with that dimension at 210px gives 870.
            itemWidth = (int)(displayMetrics.widthPixels - activity.getResources().getDimension(R.dimen.dp_70));
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params; the holder sets
        // explicit params itself in compact or full-width mode.
        final View view = LayoutInflater.from(parent.getContext()).inflate(this.compact ? R.layout.view_items_new : R.layout.view_items_larger_new, null);
        ItemViewHolder holder = new ItemViewHolder(view);

        // The listener is created once per holder rather than on each bind, and it receives the
        // holder rather than an item.
        holder.itemRoot.setOnClickListener(new ItemClickListener3(this, holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Null entries and ResponseUnknownType entries are left unbound.
        if (this.items.get(position) == null || !(this.items.get(position) instanceof ItemResponse) || this.items.get(position) instanceof ResponseUnknownType)
           return;
        if (this.items.get(position) != null) {
            final ItemResponse item = this.items.get(position);
            viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getLabelSize());
            viewHolder.label.setText(item.getLabel());
            // For items whose size check has not run, on API levels below 23 a LabelSplitRunnable
            // is posted to the label's queue, so it runs after this bind returns.
            if(!item.isSizeChecked())
            {
                item.getLabel();
                if(Build.VERSION.SDK_INT < 23)
                    viewHolder.label.post(new LabelSplitRunnable(this, viewHolder, item));
            }

            // An icon name that resolves to a non-zero drawable id loads the bundled resource; an
            // empty, missing or unknown name falls back to getIconUrl. Each request uses the same
            // source as its own thumbnail.
            if(items.get(position).getIcon() != null && !items.get(position).getIcon().isEmpty() && (App.getDrawableId(items.get(position).getIcon(), viewHolder.icon.getContext()) != 0)) {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.itemView.getContext()).load(App.getDrawableId(items.get(position).getIcon(), viewHolder.icon.getContext()));
                request.thumbnail(Glide.with(viewHolder.itemView.getContext()).load(App.getDrawableId(item.getIcon(), viewHolder.itemView.getContext())));
                request.apply(new RequestOptions().centerCrop()).into(viewHolder.icon);
            }
            else {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.itemView.getContext()).load(item.getIconUrl());
                request.thumbnail(Glide.with(viewHolder.itemView.getContext()).load(item.getIconUrl()));
                request.apply(new RequestOptions().centerCrop()).into(viewHolder.icon);
            }

            // Both branches set the selection state, text colour and colour filter, because a
            // recycled holder keeps the previous row's styling. Tintable icons take the same
            // colour as the text; other icons get colour 0.
            if(selectable && (item.equals(selectedItem) || (selectedPosition != null && viewHolder.getAdapterPosition() == selectedPosition))){
                if(item.isTintable())
                    viewHolder.icon.setColorFilter(ContextCompat.getColor(viewHolder.icon.getContext(), R.color.pink));
                else
                    viewHolder.icon.setColorFilter(0);
                viewHolder.label.setSelected(true);
                viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.label.getContext(), R.color.pink));
            } else {
                viewHolder.label.setSelected(false);
                viewHolder.label.setTextColor(ContextCompat.getColor(viewHolder.label.getContext(), R.color.vgrey_dark));
                if(item.isTintable())
                    viewHolder.icon.setColorFilter(ContextCompat.getColor(viewHolder.label.getContext(), R.color.vgrey_dark));
                else
                    viewHolder.icon.setColorFilter(0);
            }

            // Open the pending item, either directly or through the category that contains it
            if(pendingItem != null && pendingItem.getId().equals(item.getId()))
            {
                // performClick runs the listener attached in onCreateViewHolder at once, during
                // bind; clearing pendingItem keeps later binds of this cell from clicking it
                // again.
                viewHolder.itemRoot.performClick();
                pendingItem = null;
            }
            else if(pendingItem != null && (item.getType().equals("category") || item.getType().equals("listing")))
            {
                // Items typed "category" or "listing" are cast to CategoryResponseOld holding
                // CategoryResponseData; any other class with these types throws
                // ClassCastException. pendingItem is cleared once the containing category is
                // clicked, so a rebind does not click it again.
                for(int i = 0; i < ((CategoryResponseData)(((CategoryResponseOld)item).getData())).getItems().size(); i++)
                {
                    // For example, a category holding items with ids 5 and 7 and a pendingItem
                    // with id 7: the second pass matches, the category cell is clicked,
                    // pendingItem is cleared and the loop ends.
                    ItemResponse categoryItem = ((CategoryResponseData)(((CategoryResponseOld)item).getData())).getItems().get(i);
                    if(pendingItem.getId().equals(categoryItem.getId()))
                    {
                        viewHolder.itemRoot.performClick();
                        pendingItem = null;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Callback for cell clicks and for the selection and qr settings; only isQrEnabled has a
     * default.
     */
    public interface ItemClickListener {
        void onItemClick(ItemResponse item, int pos);
        boolean isSelectionEnabled();

        /** qr items are refused while this is false. */
        default boolean isQrEnabled() {
            return true;
        }
    }

    /**
     * Inner class that reads the adapter's compact, fullWidth and itemWidth in its constructor.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;
        public View    itemRoot;
        public ViewGroup container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label  = (TextView) itemView.findViewById(R.id.text_items);
            icon = (ImageView) itemView.findViewById(R.id.image1);

            if(compact || fullWidth) {
                container = (ViewGroup)itemView.findViewById(R.id.parentrl);
                // A width of (int)(itemWidth / 4.5) fits four and a half cells across itemWidth;
                // for example, itemWidth 870 gives 193px, with the height wrapping the content.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(itemWidth/4.5), ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(params);
            }

            itemRoot = itemView;
        }

  }

    /**
     * Always produces compact cells whatever the flags. Selection highlighting follows
     * isSelectionEnabled, and itemWidth uses the dp_60 dimension rather than dp_70.
     */
    public ItemListAdapter3(Activity activity, List<ItemResponse> items, boolean isSelectionEnabled, ItemClickListener listener ) {
        this.fullWidth = this.compact = false;
        this.items = items;
        this.listener = listener;
        this.selectable = isSelectionEnabled;
        // compact is set to true after being cleared above, so holders always take the compact
        // layout and the fixed cell width, while fullWidth stays false.
        this.compact = true;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.itemWidth = (int)(displayMetrics.widthPixels - activity.getResources().getDimension(R.dimen.dp_60));
        // Labels get the same density-based size as in the other constructor, since bind reads it.
        float textSize = activity.getResources().getDisplayMetrics().density <= 2.0f ? 9.f : 10.f;
        for (ItemResponse item : this.items)
            item.setLabelSize(textSize);
    }

}
