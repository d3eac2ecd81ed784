/*
 * Closes the soft keyboard when the user finishes typing in one EditText. Either an Enter key
 * event or the Done IME action clears the field's focus and hides the keyboard for the field's
 * window.
 */
package app.form;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class EditorDoneListener implements EditText.OnEditorActionListener {

    public final EditText editText;

    public EditorDoneListener(TicketingFragment screen, EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null for plain IME actions, so the key code is read only after the null
        // check. Either trigger alone is enough.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            editText.clearFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            // Returning true marks the action as consumed, so the framework does not also run its
            // own Enter or Done handling.
            return true;
        }
        // Every other action is reported as not handled, so the default editor handling
        // runs.
        return false;
    }
}
