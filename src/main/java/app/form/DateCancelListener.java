package app.form;

import android.content.DialogInterface;

/**
 * Cancel button of the date-and-time picker: closes the picker and leaves the field as it was.
 */
public class DateCancelListener implements DialogInterface.OnClickListener {
    public final ApplicationFormFragment fragment;

    public DateCancelListener(ApplicationFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
