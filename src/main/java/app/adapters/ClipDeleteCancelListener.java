/*
 * Dialog button handler that only dismisses the clip delete confirmation; the clip menu listener
 * passed in is not kept.
 */
package app.adapters;

import android.content.DialogInterface;

public class ClipDeleteCancelListener implements DialogInterface.OnClickListener{

    public ClipDeleteCancelListener(final ClipMenuItemListener clipMenuItemListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
