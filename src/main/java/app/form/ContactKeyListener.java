/*
 * Watches key presses on a contact text input and, on backspace, records on the field's extra data
 * whether the cursor is anywhere other than the end of the trimmed text.
 */
package app.form;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class ContactKeyListener implements View.OnKeyListener {
    public final TextFieldBinder owner;
    public final EditText input;

    public ContactKeyListener(TextFieldBinder owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                //this is for backspace
                int start = input.getSelectionEnd();
                int end = input.getText().toString().length();

                // With text "0312 " and the cursor after the space, selection end 5 differs from
                // trimmed length 4, so the flag is set to true.
                this.owner.field.getExtraData().setDeleteAction(
                        input.getSelectionEnd() != input.getText().toString().trim().length()
                );
            }
        }

        // Returning false never consumes the key, so backspace still deletes text after the flag
        // is recorded.
        return false;
    }
}
