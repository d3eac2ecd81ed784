/*
 * Turns a checkbox change into a menu action: checking sends the item to the adapter listener's
 * handleClickEvent, and unchecking calls its onRemovePinCode.
 */
package app.adapters;

import android.widget.CompoundButton;

import money.whish.android.response.ItemResponse;

public class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	public final ExpandedMenuAdapter adapter;
	public final ItemResponse item;

	public ItemCheckChangeListener(ExpandedMenuAdapter adapter, ItemResponse item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.listener.handleClickEvent(item);
		} else {
			adapter.listener.onRemovePinCode();
		}
	}
}
