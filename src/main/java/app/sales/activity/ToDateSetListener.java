/*
 * Writes the picked day into toDate, updates its label with the shared format, and reloads
 * activities with a progress indicator.
 */
package app.sales.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public class ToDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final ToDateClickListener clickListener;

    public ToDateSetListener(ToDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only the date fields change, so toDate keeps its existing time of day; the picker's
        // month is zero-based like Calendar.MONTH.
        clickListener.fragment.toDate.set(Calendar.YEAR, year);
        clickListener.fragment.toDate.set(Calendar.MONTH, month);
        clickListener.fragment.toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        clickListener.fragment.toDateText.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));
        clickListener.fragment.loadActivities(true);
    }

}
