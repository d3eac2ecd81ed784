/*
 * Dialog button listener that, on the negative button only, reopens the fragment's date picker for
 * the same field, position, label and date, passing true as the final flag.
 */
package app.form;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Date;

import app.widgets.TimeEntry;
import money.whish.android.response.ApplicationFieldResponse;

public class DateConfirmClickListener implements DialogInterface.OnClickListener {
    public final ApplicationFormFragment fragment;
    public final Date date;
    public final int position;
    public final ApplicationFieldResponse field;
    public final TextView label;

    public DateConfirmClickListener(ApplicationFormFragment fragment, Date date, int position, ApplicationFieldResponse field, TextView label) {
        this.fragment = fragment;
        this.date = date;
        this.position = position;
        this.field = field;
        this.label = label;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive and neutral clicks take no action here, so only the negative button leads back
        // to the picker.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            new TimeEntry().setDate(date);
            ApplicationFormFragment.showDatePicker(fragment, position, field, label, date, true);
        }
    }
}
