/*
 * RecyclerView adapter that shows each ItemResponse as a label and an icon. The icon is a bundled
 * drawable when the item's icon name resolves through App.getDrawableId; otherwise Glide loads it
 * from the item's icon URL. Each bound row gets a fresh AdapterClickListener built from this
 * adapter and the holder. A null items list shows no rows.
 */
package app.adapters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.App;
import money.whish.android.R;
import money.whish.android.response.ItemResponse;

public class ItemListAdapter2 extends RecyclerView.Adapter {

    public List<ItemResponse> items;


    /**
     * Public and not assigned here, so it stays null until set from outside.
     */
    public AdapterView.OnItemClickListener itemClickListener;

    public ItemListAdapter2(List<ItemResponse> items) {
        super();
        this.items = items;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never reached for it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder abstractHolder, int position) {
        // A null entry clears the text, icon and listener that a recycled holder showed last.
        ItemViewHolder holder = (ItemViewHolder) abstractHolder;


            // Get the data item for this position
            if (items.get(position) != null) {
                ItemResponse e = items.get(position);
                // Set item views based on your views and data model
                holder.text.setText(e.getLabel());

                // A null or empty name skips the lookup; a nonzero id means a drawable was found.
                // For example, an empty icon name falls through to getIconUrl.
                if (e.getIcon() != null && !e.getIcon().isEmpty() && App.getDrawableId(e.getIcon(), holder.icon.getContext()) != 0)
                {
                    // fitCenter scales the image to fit inside the view without cropping.
                    Glide.with(holder.itemView.getContext()).load(App.getDrawableId(e.getIcon(), holder.icon.getContext())).apply(new RequestOptions().fitCenter()).into(holder.icon);
                }
                else {
                    Glide.with(holder.itemView.getContext()).load(e.getIconUrl()).apply(new RequestOptions().fitCenter()).into(holder.icon);
                }

                // A new listener is made on every bind and replaces whatever the recycled holder
                // had before.
                holder.itemView.setOnClickListener(new AdapterClickListener(this,holder));

            } else {
                holder.text.setText(null);
                Glide.with(holder.itemView.getContext()).clear(holder.icon);
                holder.itemView.setOnClickListener(null);
            }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the RecyclerView.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_items_cost, null);
        return new ItemViewHolder(convertView);
    }


    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder  {

        public TextView text;
        public ImageView icon;


        public ItemViewHolder(final View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text_items);
            icon = (ImageView) itemView.findViewById(R.id.image1);
        }
    }
}
