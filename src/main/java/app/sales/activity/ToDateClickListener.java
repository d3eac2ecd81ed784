/*
 * Opens a single-date picker for the end of the range at the current toDate, with its minimum set
 * to fromDate so the end cannot come before the start. ToDateSetListener applies the choice.
 */
package app.sales.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ToDateClickListener implements View.OnClickListener {

    public final SalesActivityFragment fragment;
    public final SimpleDateFormat format;

    public ToDateClickListener(SalesActivityFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog(fragment.getContext(), new ToDateSetListener(this),
                fragment.toDate.get(Calendar.YEAR), fragment.toDate.get(Calendar.MONTH), fragment.toDate.get(Calendar.DAY_OF_MONTH));
        // The minimum is read when the dialog opens and does not follow later changes to fromDate.
        dialog.getDatePicker().setMinDate(fragment.fromDate.getTime().getTime());
        dialog.show();
    }
}
