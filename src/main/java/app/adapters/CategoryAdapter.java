/*
 * Binds a list of ItemResponse entries into rows that show either an icon or a text label, and
 * marks one row as selected. Each bound row gets a CategoryClickListener, which writes the tapped
 * position into selectedPosition and drives a carousel pager. Rows show the new selectedPosition
 * the next time they are bound.
 */
package app.adapters;

import com.bumptech.glide.Glide;

import app.util.StringUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.ItemResponse;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CategoryListener {
    };

    /**
     * Index of the highlighted row. It starts at the first row and is overwritten by
     * CategoryClickListener on each tap.
     */
    public int selectedPosition = 0;

    /**
     * Set once at construction. True shows only the icon and false shows only the label, both for
     * content and for the selection highlight.
     */
    public boolean iconMode;
    public List<ItemResponse> items;
    /**
     * CategoryClickListener casts this to CarouselAdapter.CarouselHolder, so the listener passed
     * in must be of that type for taps to work.
     */
    public CategoryListener listener;

    public CategoryAdapter(List<ItemResponse> items, boolean iconMode, CategoryListener listener) {
        this.items = items;
        this.listener = listener;
        this.iconMode = iconMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = StringUtils.inflate(parent, R.layout.view_category_listing, parent, false);
        return new CategoryViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) genericHolder;

        ItemResponse item = items.get(position);

        if (iconMode) {
            holder.labelView.setVisibility(View.GONE);

            // Icon sources are tried in order: first a local drawable named by getIcon, when that
            // name resolves to a nonzero resource id, then the remote getIconUrl. Otherwise both
            // the Glide request and the drawable are cleared, so a recycled row does not keep the
            // image from its previous binding.
            if (item.getIcon() != null && !item.getIcon().isEmpty() && App.getDrawableId(item.getIcon(), holder.iconView.getContext()) != 0) {
                Glide.with(holder.iconView.getContext()).load(App.getDrawableId(item.getIcon(), holder.iconView.getContext())).into(holder.iconView);
            } else if (item.getIconUrl() != null && !item.getIconUrl().isEmpty()) {
                Glide.with(holder.iconView.getContext()).load(item.getIconUrl()).into(holder.iconView);
            } else {
                Glide.with(holder.iconView.getContext()).clear(holder.iconView);
                holder.iconView.setImageDrawable(null);
            }
        } else {
            // Label mode hides the icon and makes the label visible again, since a recycled holder
            // may have had it hidden.
            holder.iconView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(item.getLabel());
        }

        holder.itemView.setTag(position);
        if (iconMode) {
            // In icon mode the selected icon is fully opaque and every other icon is drawn at 10
            // percent alpha.
            if (position == selectedPosition) {
                holder.iconView.setAlpha(1.0f);
            } else {
                holder.iconView.setAlpha(0.1f);
            }
        } else {
            if (position == selectedPosition) {
                // In label mode the selection is shown by text colour instead of alpha.
                holder.labelView.setTextColor(holder.labelView.getContext().getResources().getColor(R.color.whish_pink));
            } else {
                holder.labelView.setTextColor(holder.labelView.getContext().getResources().getColor(R.color.grey_dark));
            }
        }

        // A new listener is made on each bind and holds the holder, so a tap reads the holder's
        // current adapter position rather than the position captured here.
        holder.itemView.setOnClickListener(new CategoryClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView labelView;


        public CategoryViewHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.image);
            labelView = (TextView) view.findViewById(R.id.label);
        }
    }
}
