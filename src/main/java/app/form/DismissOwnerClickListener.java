/*
 * Dialog button listener that dismisses the dialog, then hides the owning ticketing fragment's
 * tickets by setting their visibility to GONE.
 */
package app.form;

import android.content.DialogInterface;
import android.view.View;

public class DismissOwnerClickListener implements DialogInterface.OnClickListener {
    public final TicketingFragment owner;

    public DismissOwnerClickListener(TicketingFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.setTicketsVisibility(View.GONE);
    }
}
