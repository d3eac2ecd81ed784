/*
 * RecyclerView adapter for a price list. Each ItemResponse becomes a two-text row: the name from
 * its data on the left and its label on the right.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.CostsResponseData;
import money.whish.android.response.ItemResponse;

public class PriceListAdapter extends RecyclerView.Adapter {
    public List<ItemResponse> items;


    public PriceListAdapter(List<ItemResponse> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike ItemListAdapter2 there is no null check here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder abstracthol, int position) {
        PriceViewHolder holder = (PriceViewHolder) abstracthol;
        // An item's data must be a non-null CostsResponseData, or this line throws.
        holder.leftText.setText(((CostsResponseData) items.get(position).getData()).getName());
        holder.rightText.setText(items.get(position).getLabel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout's root layout parameters are not applied
        // against the parent.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_text_price, null);
        return new PriceViewHolder(convertView);
    }

    public class PriceViewHolder extends RecyclerView.ViewHolder {
        public TextView leftText, rightText;

        public PriceViewHolder(View itemView) {
            super(itemView);
            leftText = (TextView) itemView.findViewById(R.id.textleft);
            rightText = (TextView) itemView.findViewById(R.id.textright);
        }
    }
}
