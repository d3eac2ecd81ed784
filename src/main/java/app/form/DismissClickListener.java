/*
 * Closes the dialog on any button press; the fragment passed to the constructor is not kept.
 */
package app.form;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(TransferFragment owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
