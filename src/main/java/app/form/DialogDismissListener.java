/*
 * Dialog button listener that dismisses whichever dialog was clicked; the fragment constructor
 * argument is ignored.
 */
package app.form;

import android.content.DialogInterface;

public class DialogDismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DialogDismissListener(TicketingFragment ticketingFragment) {
    }
}
