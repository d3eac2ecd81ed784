/*
 * Click handler that flips the holder's checkbox to the opposite of the item's stored checked
 * flag, so the displayed state follows the model value rather than the current widget state.
 */
package app.adapters;

import android.view.View;

public class CheckClickListener implements View.OnClickListener {

    public final SelectionAdapter.CheckableHolder holder;
    public final SelectionAdapter.SelectableItem item;

    public CheckClickListener(SelectionAdapter selectionAdapter, SelectionAdapter.CheckableHolder holder, SelectionAdapter.SelectableItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        holder.checkBox.setChecked(!item.checked);
    }
}
