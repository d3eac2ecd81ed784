/*
 * Copies a checkbox's state into its selectable item whenever it changes. The owning adapter's
 * listener is told only when the adapter has a single item or allows multiple selection.
 */
package app.adapters;

import android.widget.CompoundButton;

public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final SelectionAdapter owner;
    public final SelectionAdapter.CheckableHolder listener;
    public final SelectionAdapter.SelectableItem item;

    public CheckedChangeListener(SelectionAdapter selectionAdapter, SelectionAdapter.SelectableItem selectableItem, SelectionAdapter.CheckableHolder checkableHolder) {
        owner = selectionAdapter;
        item = selectableItem;
        listener = checkableHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        item.checked = listener.checkBox.isChecked();
        // With several items and single selection, the checked flag is still updated but no
        // selection is reported.
        if (owner.items.size() == 1 || owner.multiSelect) {
            owner.listener.onItemSelected(item);
        }
    }
}
