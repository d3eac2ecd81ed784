/*
 * Opens a single-date picker for the start of the range at the current fromDate and caps it at
 * toDate, so the start cannot be picked after the end. FromDateSetListener applies the choice.
 */
package app.sales.activity;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FromDateClickListener implements View.OnClickListener {

    public final SalesActivityFragment fragment;
    public final SimpleDateFormat format;

    public FromDateClickListener(SalesActivityFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        DatePickerDialog dialog = new DatePickerDialog(fragment.getContext(), new FromDateSetListener(this),
                fragment.fromDate.get(Calendar.YEAR), fragment.fromDate.get(Calendar.MONTH), fragment.fromDate.get(Calendar.DAY_OF_MONTH));
        // The cap is read when the dialog opens and does not follow later changes to toDate.
        dialog.getDatePicker().setMaxDate(fragment.toDate.getTime().getTime());
        dialog.show();
    }
}
