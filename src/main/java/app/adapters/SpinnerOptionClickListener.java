/*
 * On tap it hides the search input's keyboard and closes the dialog. It then writes the item's
 * toString into the title view with a bordered background and passes the item to
 * onSpinnerOptionClicked.
 */
package app.adapters;

import android.view.View;

import money.whish.android.R;
import app.ui.payment.UiUtils;
import app.widgets.SpinnerDialogHolder;

// Applies the option chosen in the custom spinner dialog
public class SpinnerOptionClickListener implements View.OnClickListener {

    public final SpinnerAdapter2 adapter;

    /**
     * The bound option, kept untyped; the title view shows its toString.
     */
    public final Object item;

    public SpinnerOptionClickListener(SpinnerAdapter2 adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        SpinnerDialogHolder holder = (SpinnerDialogHolder) adapter.listener;
        UiUtils.hideKeyboardForView(holder.searchInput.getContext(), holder.searchInput);
        holder.dialog.dismiss();
        holder.titleView.setText(item.toString());
        holder.titleView.setBackgroundResource(R.drawable.bg_grey_bottom_border);
        holder.listener.onSpinnerOptionClicked(item);
        holder.dialog.dismiss();
    }
}
