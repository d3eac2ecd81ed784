/*
 * Opens a date dialog for the summary's start date. The dialog starts at the fragment's fromDate
 * and cannot go past toDate, so the range cannot invert. The chosen date goes to
 * FromDateSetListener, which uses this listener's fragment and format.
 */
package app.form;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FromDateClickListener  implements View.OnClickListener {

    public final SummaryFragment fragment;
    public final SimpleDateFormat format;

    public FromDateClickListener(SummaryFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View widget) {

        DatePickerDialog dialog = new DatePickerDialog(fragment.getContext(),
                new FromDateSetListener(this),
                fragment.fromDate.get(Calendar.YEAR),fragment.fromDate.get(Calendar.MONTH),
                fragment.fromDate.get(Calendar.DATE));
        // setMaxDate takes epoch millis, so toDate's time of day is part of the limit.
        dialog.getDatePicker().setMaxDate(fragment.toDate.getTime().getTime());
        dialog.show();
    }
}
