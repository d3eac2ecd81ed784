/*
 * Makes a RadioListAdapter's rows act as one radio group. A check unchecks the previously checked
 * button, records the new one as selectedButton and reports the row's item to the adapter's
 * listener; selectedIndex is not changed here.
 */
package app.adapters;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	private final RadioListAdapter.RadioItemHolder holder;
	private final RadioListAdapter adapter;
	
	public RadioCheckedListener(RadioListAdapter adapter, RadioListAdapter.RadioItemHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		// Unchecking the previous button fires this listener again for that button with isChecked
		// false, and that call only unchecks and returns.
		RadioButton previousButton = adapter.selectedButton;
		if (previousButton != null)
			previousButton.setChecked(false);
		if (!isChecked)
			return;
		adapter.selectedButton = holder.radioButton;
		if (holder.getAdapterPosition() < 0)
			return;
		adapter.listener.onSelected(adapter.items.get(holder.getAdapterPosition()));
	}

}
