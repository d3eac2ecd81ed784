/*
 * On a tap, focuses the input and stores the tapped field's id on the fragment, then loads
 * contacts at once if READ_CONTACTS is granted or asks for that permission otherwise.
 */
package app.form;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import money.whish.android.response.ApplicationFieldResponse;

public class ContactPickerClickListener implements View.OnClickListener {
    public final TextFieldBinder owner;
    public final EditText input;

    public ContactPickerClickListener(TextFieldBinder owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        this.input.requestFocus();
        // The view's tag must hold an ApplicationFieldResponse, or this cast throws
        // ClassCastException.
        owner.fragment.clickedViewId = ((ApplicationFieldResponse) v.getTag()).getId();

        if (ContextCompat.checkSelfPermission(owner.fragment.getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            owner.fragment.getContactsList();
        } else {
            // Fragment.requestPermissions delivers the answer to the fragment's
            // onRequestPermissionsResult with request code 2.
            owner.fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 2);
        }
    }
}
