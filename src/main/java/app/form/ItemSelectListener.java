/*
 * Handles a pick in the plate-code spinner dialog. It closes the dialog and hides the keyboard
 * opened by its search field. It then writes the picked item's text to both the fragment's
 * plate-code view and its selectedPlateCode field.
 */
package app.form;

import android.app.AlertDialog;
import android.widget.EditText;

import app.adapters.SpinnerAdapter3;
import app.ui.payment.UiUtils;

public class ItemSelectListener implements SpinnerAdapter3.ItemClickListener {
    public final ParkmeterFragment fragment;
    public final AlertDialog dialog;
    public final EditText search;

    public ItemSelectListener(final ParkmeterFragment fragment, final AlertDialog dialog, final EditText search) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.search = search;
    }

    @Override public void onItemClick(Object item, final int position) {
        dialog.dismiss();
        UiUtils.hideKeyboardForView(fragment.getContext(), search);
        // Both the shown text and the stored code come from the same toString call, so the view
        // and the field always agree after a pick.
        fragment.plateCodeView.setText(item.toString());
        fragment.selectedPlateCode = item.toString();
    }
}
