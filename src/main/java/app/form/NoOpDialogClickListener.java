/*
 * Dialog click listener that does nothing; the constructor ignores its fragment argument.
 */
package app.form;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    public NoOpDialogClickListener(ApplicationFormFragment applicationFormFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
