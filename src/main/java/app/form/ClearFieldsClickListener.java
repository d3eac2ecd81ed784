/*
 * Click handler for a ticketing dialog: it hides the soft keyboard from the dialog's three fields
 * and from the owner's quantity field, dismisses the dialog, then hides the keyboard for the whole
 * activity.
 */
package app.form;

import android.view.View;
import android.widget.EditText;

import app.ui.payment.UiUtils;

public class ClearFieldsClickListener implements View.OnClickListener {
    public final EditText querytCodeValue;
    public final EditText mobileNumberValue;
    public final EditText extraValue;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final TicketingFragment owner;

    /**
     * The argument order differs from the field order: the first EditText becomes
     * mobileNumberValue and the second becomes querytCodeValue.
     */
    public ClearFieldsClickListener(TicketingFragment ticketingFragment, EditText editText, EditText editText2, EditText editText3, androidx.appcompat.app.AlertDialog alertDialog) {
        this.owner=ticketingFragment;
        this.mobileNumberValue=editText;
        this.querytCodeValue=editText2;
        this.extraValue=editText3;
        this.dialog=alertDialog;
    }

    public void onClick(View v) {
        UiUtils.hideKeyboardForView(this.owner.getActivity(),this.mobileNumberValue);
        UiUtils.hideKeyboardForView(this.owner.getActivity(),this.querytCodeValue);
        // quantityField is read from the owner at click time, not captured in the constructor.
        UiUtils.hideKeyboardForView(this.owner.getActivity(),this.owner.quantityField);
        UiUtils.hideKeyboardForView(this.owner.getActivity(),this.extraValue);
        this.dialog.dismiss();
        UiUtils.hideKeyboard(this.owner.getActivity());
    }
}
