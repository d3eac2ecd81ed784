package app.widgets;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.ui.payment.u;

/**
 * Calls u.v with the field and its context first, then dismisses the dialog.
 */
public class EditTextDismissListener implements View.OnClickListener {
    public final EditText editText;
    public final Dialog dialog;

    public EditTextDismissListener(EditText editText, Dialog dialog) {
        this.editText = editText;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        u.v(this.editText.getContext(), this.editText);
        this.dialog.dismiss();
    }
}
