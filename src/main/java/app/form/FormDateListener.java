/*
 * Receives the date picked in a date dialog, copies it into the settlement form's selected day,
 * month, year and Date fields, then has the form reload its purchases.
 */
package app.form;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

public class FormDateListener implements DatePickerDialog.OnDateSetListener {
    public final SettlementGroupFragment form;

    public FormDateListener(SettlementGroupFragment form) {
        this.form = form;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        form.selectedDay = day;
        // DatePicker months are zero-based, so one is added to store a calendar month from 1 to
        // 12.
        form.selectedMonth = month + 1;
        form.selectedYear = year;
        // The deprecated Date constructor takes years since 1900 and a zero-based month, so the
        // raw month goes in unchanged and the year is reduced by 1900.
        form.selectedDate = new Date(year - 1900, month, day);
        form.loadPurchases();
    }
}
