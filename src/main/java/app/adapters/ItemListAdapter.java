/*
 * Shows a one-line text list of item responses and reports taps through ItemSelectionListener by
 * way of ItemClickListener2. Rows of unknown type stay blank and cannot be tapped; voucher items
 * show the name from their data, and all others show their label.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import money.whish.android.R;
import money.whish.android.response.ItemResponse;
import money.whish.android.response.ResponseUnknownType;
import money.whish.android.response.VoucherResponse;
import money.whish.android.response.VoucherResponseData;

public class ItemListAdapter extends RecyclerView.Adapter {

    public List<ItemResponse> items;
    public ItemSelectionListener listener;
    /**
     * Takes a raw List, so nothing checks that its elements are ItemResponse objects until binding
     * reads them.
     */
    public ItemListAdapter(List items, ItemSelectionListener listener){
        this.items=items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderBase, int position) {

        ItemViewHolder holder=(ItemViewHolder) holderBase;

        ItemResponse item = items.get(position);

        // Rows of unknown type are not bound: their text and click listener are cleared.
        if (item instanceof ResponseUnknownType) {
            holder.nameText.setText("");
            holder.rootView.setOnClickListener(null);
            return;
        }

        // A "voucher" type must come with a VoucherResponse whose data is VoucherResponseData, or
        // the casts fail; getType() must be non-null for every item of known type.
        if(item.getType().equals("voucher")){
            VoucherResponse voucher=(VoucherResponse) item;

            holder.nameText.setText(((VoucherResponseData)voucher.getData()).getName());

        }
        else{
            holder.nameText.setText(item.getLabel());
        }



        // Set on each bind so a recycled holder reports its new item and position.
        holder.rootView.setOnClickListener(new ItemClickListener2(this,item,holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated without a parent, so the row root's layout params from XML are dropped.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_text_item, null);

        return new ItemViewHolder(view);
    }

    public interface ItemSelectionListener{

        public void onItemSelected(ItemResponse item, int position);
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public View rootView;

        public ItemViewHolder(View itemview) {
            super(itemview);

            this.nameText = (TextView) itemview.findViewById(R.id.text_items);
            this.rootView=itemview;

        }
    }
}
