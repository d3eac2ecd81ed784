/*
 * Watches a form text input and records its length and cursor around each edit. When the focused
 * input changes, it cancels the field's pending validation and posts a new ValidateRunnable after
 * the field's dependency delay, keeping that handler in the fragment's dependencyHandlers map
 * under the field id. ValidateRunnable later reads the recorded lengths, cursor and allowFormat to
 * reformat the text.
 */
package app.form;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import money.whish.android.response.ApplicationFieldResponse;

public class FieldTextWatcher implements TextWatcher {

    public final TextFieldBinder binder;


    public final EditText input;
    public final TextView contactName;
    /**
     * Starts true; ValidateRunnable clears it while it formats numbers and skips formatting when
     * it finds it false.
     */
    public boolean allowFormat;
    /**
     * Lengths before and after the latest edit; their difference tells number formatting how many
     * characters were added or removed.
     */
    public int previousLength;
    public int currentLength;

    /**
     * Cursor end before the edit, used to place the cursor after a pattern replacement.
     */
    public int cursorPosition;
    public ApplicationFieldResponse field;
    /**
     * Handler of the latest scheduled validation, the same one stored in the fragment map.
     */
    public Handler pendingHandler;

    public FieldTextWatcher(TextFieldBinder binder, EditText input, TextView contactName) {
        this.binder = binder;

        this.input = input;
        this.contactName = contactName;
        this.allowFormat = true;
        this.field = null;
    }


    @Override
    public void afterTextChanged(Editable s) {
        String message = s.toString();
        // Edits to an unfocused input, such as text set from code, trigger no validation.
        if (!input.isFocused()) return;
        String fieldTitle = binder.field.getTitle();
        String text = s.toString().trim();
        Object tagObj = input.getTag();
        if (tagObj instanceof ApplicationFieldResponse)
            field = (ApplicationFieldResponse) tagObj;
        if (field == null) return;
        // A false allowChange marks ValidateRunnable's own setText during pattern replacement;
        // that one change flips the flag back and is not validated again.
        if (field.getExtraData() != null && !field.getExtraData().isAllowChange()) {
            field.getExtraData().setAllowChange(true);
            return;
        }
        pendingHandler = binder.fragment.dependencyHandlers.get(field.getId());
        // Cancelling the earlier run debounces typing, so only the last edit within the delay is
        // validated.
        if (pendingHandler != null) {
            pendingHandler.removeCallbacksAndMessages(null);
            binder.fragment.dependencyHandlers.remove(field.getId());
        }
        // Validation runs after the field's dependency delay, replacing any pending run
        pendingHandler = new Handler(Looper.myLooper());
        Runnable toRunnable = new ValidateRunnable(this, text);
        // For example, a 500 ms dependency delay validates half a second after the last keystroke;
        // with no dependency or delay the run is posted with no delay.
        long time = (field.getDependency() != null && field.getDependency().getDelay() != null) ?
                field.getDependency().getDelay() : 0;
        binder.fragment.dependencyHandlers.put(field.getId(), pendingHandler);
        pendingHandler.postDelayed(toRunnable, time);


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousLength = s.toString().length();
        cursorPosition = input.getSelectionEnd();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        currentLength = s.toString().length();
    }
}
