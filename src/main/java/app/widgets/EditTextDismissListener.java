/*
 * Click handler that closes a dialog holding a text field, hiding the keyboard first.
 */
package app.widgets;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.ui.payment.UiUtils;

/**
 * Hides the keyboard of the field first, then dismisses the dialog.
 */
public class EditTextDismissListener implements View.OnClickListener {
    public final EditText editText;
    public final Dialog dialog;

    public EditTextDismissListener(EditText editText, Dialog dialog) {
        this.editText = editText;
        this.dialog = dialog;
    }

    /**
     * The keyboard is hidden through the field's context before dismiss() tears the dialog down.
     */
    public void onClick(View v) {
        UiUtils.hideKeyboardForView(this.editText.getContext(), this.editText);
        this.dialog.dismiss();
    }
}
