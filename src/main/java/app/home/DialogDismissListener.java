/*
 * Dismisses the given dialog on click. The activity argument is accepted but not stored.
 */
package app.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog dismiss listener
 */
public class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogDismissListener(MainMenuActivity act, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
