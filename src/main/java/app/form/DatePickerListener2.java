/*
 * Stores the date picked in the settlement date dialog on its fragment and reloads the purchases
 * for that date.
 */
package app.form;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

public class DatePickerListener2 implements DatePickerDialog.OnDateSetListener {
    public final SettlementGroupFragment owner;

    public DatePickerListener2(SettlementGroupFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        owner.selectedDay = day;
        // The picker's month is zero-based, so January (0) is stored as 1; Date takes the
        // zero-based month and counts years from 1900.
        owner.selectedMonth = month + 1;
        owner.selectedYear = year;
        owner.selectedDate = new Date(year - 1900, month, day);
        owner.loadPurchases();
    }
};
