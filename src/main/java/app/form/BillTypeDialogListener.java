/*
 * Handles a tap in the bill-type picker: records the chosen bill type on the owning payment
 * fragment, hides the keyboard of the picker's search field, closes the dialog, shows the choice's
 * text in the bill-type row and asks the fragment to refresh its input type.
 */
package app.form;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import money.whish.android.R;
import money.whish.android.response.BillResponseBillType;

import app.adapters.SpinnerAdapter3;
import app.ui.payment.UiUtils;

public class BillTypeDialogListener implements SpinnerAdapter3.ItemClickListener {
    public final EditText input;
    public final Dialog dialog;
    public final BillPaymentFragment2 owner;

    public BillTypeDialogListener(BillPaymentFragment2 owner, EditText input, Dialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(Object data, int position) {
        // Assigned first so the new selection is already in place when refreshInputType runs at
        // the end.
        owner.selectedBillType = (BillResponseBillType) data;
        UiUtils.hideKeyboardForView(input.getContext(), input);
        dialog.dismiss();
        TextView tv = owner.billTypesLayout.findViewById(R.id.custom_spinner);
        tv.setText(data.toString());
        owner.refreshInputType();
    }
}
