/*
 * Caches a row's text_group TextView once, when the holder is created, so binding can set its text
 * without repeated lookups.
 */
package money.whish.android.adapters.utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import money.whish.android.R;

public class ParentViewHolder extends RecyclerView.ViewHolder {

    public TextView groupText;

    public ParentViewHolder(View itemView) {
        super(itemView);
        this.groupText = (TextView) itemView.findViewById(R.id.text_group);

    }
}
