/*
 * On a tap, builds and shows the confirmation dialog in the context of the row's value view, then
 * recolors its two buttons.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import money.whish.android.R;

/**
 * Asks for confirmation before a change that requires restarting the app. Continue goes to
 * LanguageDialogListener with the row's value view. Cancel goes to RestartCancelListener.
 */
public class RestartDialogClickListener implements View.OnClickListener {

    public final ExpandedMenuAdapter adapter;
    public final ExpandedMenuAdapter.ExpandedMenuViewHolder holder;

    public RestartDialogClickListener(ExpandedMenuAdapter adapter, ExpandedMenuAdapter.ExpandedMenuViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TextView value = holder.value;
        AlertDialog.Builder builder = new AlertDialog.Builder(value.getContext());
        builder.setMessage(R.string.restart_app_required);
        // The positive listener gets the adapter and the value view itself; the negative listener
        // gets only the adapter.
        builder.setPositiveButton(R.string._continue, new LanguageDialogListener(adapter, value));
        builder.setNegativeButton(R.string.cancel, new RestartCancelListener(adapter));
        AlertDialog dialog = builder.show();
        // The buttons exist only after show(), so they are recolored on the returned dialog, with
        // colors resolved from the dialog's context.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.whish_pink));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.pink));
    }
}
