/*
 * Opens a platform date dialog on the fragment's current start date. The chosen day goes to
 * FromDatePickerListener, which reaches the fragment and the formatter through this object's
 * fields.
 */
package app.form;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NotificationsFromDateClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final SimpleDateFormat format;

    public NotificationsFromDateClickListener(final NotificationsFragment fragment, final SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog fromDatePicker = new DatePickerDialog(
                fragment.getContext(),
                new FromDatePickerListener(this),
                fragment.fromDate.get(Calendar.YEAR),
                fragment.fromDate.get(Calendar.MONTH),
                fragment.fromDate.get(Calendar.DAY_OF_MONTH)
        );
        // Caps the selectable day at the current end date, so a start date picked here cannot fall
        // after toDate.
        fromDatePicker.getDatePicker().setMaxDate(fragment.toDate.getTime().getTime());
        fromDatePicker.show();
    }
}
