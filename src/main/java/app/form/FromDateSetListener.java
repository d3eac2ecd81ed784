/*
 * Applies a date picked in the start-date dialog to the summary fragment, shows it with the click
 * listener's format and reloads the summary with a progress indicator.
 */
package app.form;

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

        // Only year, month and day change, so fromDate keeps its existing time of day; the month
        // arrives zero-based, matching Calendar.MONTH.
        clickListener.fragment.fromDate.set(Calendar.YEAR, year);
        clickListener.fragment.fromDate.set(Calendar.MONTH, month);
        clickListener.fragment.fromDate.set(Calendar.DATE, dayOfMonth);

        clickListener.fragment.fromDateText.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));


        clickListener.fragment.loadSummary(true);
    }
}
