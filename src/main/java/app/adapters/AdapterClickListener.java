/*
 * Forwards a row tap to the owning ItemListAdapter2's AdapterView item listener, passing a null
 * parent, the holder's position at tap time and an id of 0; nothing happens when no listener is
 * set.
 */
package app.adapters;

import android.view.View;
import android.widget.AdapterView;

public class AdapterClickListener implements View.OnClickListener {


    public final ItemListAdapter2 owner;
    public final ItemListAdapter2.ItemViewHolder holder;

    public AdapterClickListener(ItemListAdapter2 owner, ItemListAdapter2.ItemViewHolder holder){
        this.owner=owner;
        this.holder=holder;
    }

    @Override
    public void onClick(View v) {

        AdapterView.OnItemClickListener itemClickListener=owner.itemClickListener;
        if(itemClickListener!=null)
            itemClickListener.onItemClick(null,v,holder.getAdapterPosition(),0L);

    }
}
