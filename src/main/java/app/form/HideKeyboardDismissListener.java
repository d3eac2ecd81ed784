/*
 * On click, hides the soft keyboard for the stored text input, using that input's own context, and
 * then dismisses the stored dialog.
 */
package app.form;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.ui.payment.UiUtils;

public class HideKeyboardDismissListener implements View.OnClickListener {
    public final EditText input;
    public final Dialog dialog;

    public HideKeyboardDismissListener(BillPaymentFragment2 billPaymentFragment2, EditText editText, Dialog dialog) {
        this.input = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        UiUtils.hideKeyboardForView(input.getContext(), input);
        dialog.dismiss();
    }
}
