/*
 * Moves focus to the next form field when the soft keyboard's Next action fires, handing the
 * fragment this binder's index and the source view.
 */
package app.form;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class ContactEditorActionListener implements TextView.OnEditorActionListener {
    public final TextFieldBinder owner;

    public ContactEditorActionListener(TextFieldBinder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            owner.fragment.focusNextField(owner.index, v, true);
            handled = true;
        }

        // Returning false for every other action leaves it to the TextView's default handling.
        return handled;
    }
}
