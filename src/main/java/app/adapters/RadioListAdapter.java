/*
 * Lists items as radio buttons, with each item's toString as the text and the item itself as the
 * button's tag. Selection is held in selectedIndex, which bind turns into a checked button, and in
 * selectedButton, which RadioCheckedListener updates on user checks before it reports the item to
 * listener. When enabled is false, buttons are disabled and get no listener.
 */
package app.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import money.whish.android.R;

public class RadioListAdapter<T> extends RecyclerView.Adapter
{
	public ArrayList<T> items;
	public RadioSelectListener listener;
	public RadioButton selectedButton = null;
	public boolean enabled = false;
	/**
	 * A value of -1 means nothing is selected, and every bound button is then forced unchecked.
	 */
	public int selectedIndex = -1;
    public String gravity = null;
	
	public RadioListAdapter(ArrayList<T> items, RadioSelectListener listener, boolean enabled){
		this.items = items;
		this.listener = listener;
		this.enabled = enabled;
	}
	
	@Override
	public int getItemCount()
	{
		if(items == null)
			return 0;
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		RadioItemHolder holder = (RadioItemHolder)viewHolder;
		holder.radioButton.setText((CharSequence)items.get(position).toString());
		holder.radioButton.setTag(items.get(position));
		// The checked listener is attached before the selection is applied. Forcing the selected
		// row checked can therefore fire RadioCheckedListener itself and report the item.
		if(enabled)
			holder.radioButton.setOnCheckedChangeListener(new RadioCheckedListener(this, holder));
		else
			holder.radioButton.setEnabled(false);
		
		if(selectedIndex == position){
			// The selected row is always forced checked.
			holder.radioButton.setChecked(true);
			selectedButton = holder.radioButton;
		}
		
		if(selectedIndex == -1){
			holder.radioButton.setChecked(false);
		}

        // Only "left", "center" and "right" change the row gravity; null or any other value leaves
        // the layout's own gravity.
        if(gravity != null){
            switch(gravity){
                case "left":
                    holder.parentLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                    break;
                case "center":
                    holder.parentLayout.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    holder.parentLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                    break;
            }
        }
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_radio_item, parent, false);
		RadioItemHolder viewHolder = new RadioItemHolder(view);
		return viewHolder;
	}

	public class RadioItemHolder extends RecyclerView.ViewHolder{
		
		public LinearLayout parentLayout;
		public RadioButton radioButton;
		
		public RadioItemHolder(View itemView){
			super(itemView);
			this.parentLayout = itemView.findViewById(R.id.parent);
			this.radioButton = (RadioButton)itemView.findViewById(R.id.radio);
		}
		
	}

    public interface RadioSelectListener{
        void onSelected(Object object);
    }

}
