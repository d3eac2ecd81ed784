/*
 * Writes the picked day into fromDate, updates its label with the shared format, then reloads
 * activities with a progress indicator.
 */
package app.sales.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class FromDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final FromDateClickListener clickListener;

    public FromDateSetListener(FromDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only year, month and day are set, so fromDate keeps its existing time of day. DatePicker
        // months are zero-based like Calendar.MONTH, so no offset is needed here.
        clickListener.fragment.fromDate.set(Calendar.YEAR, year);
        clickListener.fragment.fromDate.set(Calendar.MONTH, month);
        clickListener.fragment.fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        clickListener.fragment.fromDateText.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));
        clickListener.fragment.loadActivities(true);
    }
}
