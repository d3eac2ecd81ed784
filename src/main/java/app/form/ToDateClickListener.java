/*
 * Opens a date dialog for the summary's end date. The dialog starts at toDate and allows nothing
 * before fromDate, so the range cannot invert. The chosen date goes to ToDateSetListener.
 */
package app.form;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ToDateClickListener  implements View.OnClickListener {

    public final SummaryFragment fragment;
    public final SimpleDateFormat format;

    public ToDateClickListener(SummaryFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View widget) {
        DatePickerDialog dialog = new DatePickerDialog(fragment.getContext(),
                new ToDateSetListener(this),
                fragment.toDate.get(Calendar.YEAR),fragment.toDate.get(Calendar.MONTH),
                fragment.toDate.get(Calendar.DATE));
        // The limit is fromDate in epoch millis, time of day included.
        dialog.getDatePicker().setMinDate(fragment.fromDate.getTime().getTime());
        dialog.show();
    }
}
