/*
 * Shows ItemResponse entries as label-and-icon rows and reports taps to a ListingClickListener.
 * onBindViewHolder picks the icon source from two facts: whether the item's icon name resolves to
 * a bundled drawable, and whether the item is a VoucherResponse, whose own image then takes
 * priority. A ListingItemClickListener holding the adapter and the holder is set on the row on
 * every bind.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.VoucherResponse;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ListingViewHolder> {

    /**
     * May be null, which gives zero rows.
     */
    public List<ItemResponse> items;
    public ListingClickListener listener;

    public interface ListingClickListener {
        void onItemClick(ItemResponse item, int pos);
    }

    public ListingAdapter(List<ItemResponse> items, ListingClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ListingViewHolder holder, int position) {

        ListingViewHolder viewHolder = (ListingViewHolder) holder;

        // Four cases apply. A voucher with a bundled icon loads the voucher image with the
        // drawable as a thumbnail, and any other item with a bundled icon loads only the drawable.
        // Without a bundled icon, vouchers load their image and other items load getIconUrl.
        if(items.get(position).getIcon() != null && !items.get(position).getIcon().isEmpty() && (App.getDrawableId(items.get(position).getIcon(), viewHolder.icon.getContext()) != 0)) {
            if(items.get(position) instanceof VoucherResponse) {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.icon.getContext()).load(((VoucherResponse) items.get(position)).getData().getImage());
                request.thumbnail(Glide.with(viewHolder.icon.getContext()).load(App.getDrawableId(items.get(position).getIcon(), viewHolder.icon.getContext())));
                request.into(viewHolder.icon);
            }
            else {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.icon.getContext()).load(App.getDrawableId(items.get(position).getIcon(), viewHolder.icon.getContext()));
                request.into(viewHolder.icon);
            }
        }
        else {
            if(items.get(position) instanceof VoucherResponse) {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.icon.getContext()).load(((VoucherResponse) items.get(position)).getData().getImage());
                request.into(viewHolder.icon);
            }
            else {
                RequestBuilder<Drawable> request = Glide.with(viewHolder.icon.getContext()).load(items.get(position).getIconUrl());
                request.into(viewHolder.icon);
            }
        }

        viewHolder.label.setText(items.get(position).getLabel());
        // A new listener replaces the old one on each bind; it reads the holder's position at
        // click time, so it follows the row if the row moves.
        viewHolder.itemView.setOnClickListener(new ListingItemClickListener(this, viewHolder));
    }

    @Override
    public ListingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_listing_item, parent, false);
        ListingViewHolder holder = new ListingViewHolder(view);
        return holder;
    }

    public class ListingViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon;

        public ListingViewHolder(View itemView) {
            super(itemView);
            label  = (TextView) itemView.findViewById(R.id.label);
            icon = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
