/*
 * Applies a date picked in the end-date dialog to the summary fragment, shows it with the shared
 * format and reloads with a progress indicator.
 */
package app.form;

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

        // Only year, month and day change, so toDate keeps its existing time of day; the
        // zero-based month matches Calendar.MONTH.
        clickListener.fragment.toDate.set(Calendar.YEAR, year);
        clickListener.fragment.toDate.set(Calendar.MONTH, month);
        clickListener.fragment.toDate.set(Calendar.DATE, dayOfMonth);

        clickListener.fragment.toDateText.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));


        clickListener.fragment.loadSummary(true);
    }
}
