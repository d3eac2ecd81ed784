/*
 * Does for the end date what the start-date handler does: the picked year, month and day replace
 * those fields of the fragment's toDate. The label is then redrawn with the shared format and
 * notifications are refetched.
 */
package app.form;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class ToDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final NotificationsToDateClickListener clickListener;

    public ToDatePickerListener(final NotificationsToDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        clickListener.fragment.toDate.set(Calendar.YEAR, year);
        // The dialog's zero-based month matches Calendar.MONTH directly.
        clickListener.fragment.toDate.set(Calendar.MONTH, month);
        clickListener.fragment.toDate.set(Calendar.DAY_OF_MONTH, day);
        clickListener.fragment.toDateView.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));
        clickListener.fragment.loadFilteredNotifications();
    }
}
