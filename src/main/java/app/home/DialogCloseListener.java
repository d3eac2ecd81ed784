package app.home;

import android.view.View;

import h.b.c.h_2;

/**
 * Dialog close listener
 */
public class DialogCloseListener implements View.OnClickListener {
    public final h_2 dialog;

    /**
     * Only the dialog is kept; the activity argument is not stored.
     */
    public DialogCloseListener(MainMenuActivity activity, h_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
