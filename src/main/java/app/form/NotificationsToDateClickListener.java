/*
 * Opens a platform date dialog on the fragment's current end date. The chosen day goes to
 * ToDatePickerListener, which uses this object's fragment and format fields.
 */
package app.form;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationsToDateClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final SimpleDateFormat format;

    public NotificationsToDateClickListener(final NotificationsFragment fragment, final SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog toDatePicker = new DatePickerDialog(
                fragment.getContext(),
                new ToDatePickerListener(this),
                fragment.toDate.get(Calendar.YEAR),
                fragment.toDate.get(Calendar.MONTH),
                fragment.toDate.get(Calendar.DAY_OF_MONTH)
        );
        // Sets the earliest selectable day to the current start date, so an end date picked here
        // cannot come before fromDate.
        toDatePicker.getDatePicker().setMinDate(fragment.fromDate.getTime().getTime());
        toDatePicker.show();
    }
}
