/*
 * Dialog button handler that closes the dialog and then asks the ExpandedMenuAdapter's listener to
 * remove all entries, whichever button was pressed.
 */
package app.adapters;

import android.content.DialogInterface;

public class ClearListListener implements DialogInterface.OnClickListener {
    public final ExpandedMenuAdapter adapter;

    public ClearListListener(ExpandedMenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.adapter.listener.removeAll();
    }

}
