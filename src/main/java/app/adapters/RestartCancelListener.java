package app.adapters;

import android.content.DialogInterface;

/**
 * Cancel button of the restart dialog: closes the dialog and keeps the current language.
 */
public class RestartCancelListener implements DialogInterface.OnClickListener {
    public final ExpandedMenuAdapter adapter;

    public RestartCancelListener(ExpandedMenuAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
