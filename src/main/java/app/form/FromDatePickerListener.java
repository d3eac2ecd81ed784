/*
 * Receives the day chosen in the start-date dialog and writes it into the fragment's fromDate,
 * keeping that calendar's time of day. It then updates the label and refetches notifications.
 */
package app.form;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class FromDatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final NotificationsFromDateClickListener clickListener;

    public FromDatePickerListener(final NotificationsFromDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        clickListener.fragment.fromDate.set(Calendar.YEAR, year);
        // The dialog reports the month zero-based, as Calendar.MONTH expects, so it is stored
        // unchanged.
        clickListener.fragment.fromDate.set(Calendar.MONTH, month);
        clickListener.fragment.fromDate.set(Calendar.DAY_OF_MONTH, day);
        clickListener.fragment.fromDateView.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));
        clickListener.fragment.loadFilteredNotifications();
    }
}
