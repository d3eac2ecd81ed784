/*
 * Handles a pick in a selection dialog for an application form field. The keyboard is hidden and
 * the dialog closed on every pick. When a field key is set, the option at the picked position
 * becomes that field's value, the label shows the picked item, any error is cleared and the form's
 * calculations run again.
 */
package app.form;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import app.adapters.SpinnerAdapter3;
import app.ui.payment.UiUtils;

public class SelectionDialogListener implements SpinnerAdapter3.ItemClickListener {
    public final ApplicationFormFragment owner;
    public final EditText input;
    public final AlertDialog dialog;
    public final String key;
    public final List options;
    public final TextView label;

    public SelectionDialogListener(ApplicationFormFragment owner, EditText input, AlertDialog dialog, String key, List options, TextView label) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
        this.key = key;
        this.options = options;
        this.label = label;
    }

    @Override
    public void onItemClick(Object data, int position) {
        UiUtils.hideKeyboardForView(input.getContext(), input);
        dialog.dismiss();
        if (key == null) {
            return;
        }
        try {
            // The position indexes options, so options must line up with the items shown; a
            // failure here is printed and skipped, leaving the label unchanged.
            owner.fieldValues.put(key, (String) options.get(position));
            this.label.setText(data.toString());
            this.label.setError(null);
            ApplicationFormFragment.updateCalculations(owner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
