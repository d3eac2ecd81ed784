/*
 * Date-picker callback for one application-form field. It formats the picked date with the field's
 * own format, or yyyy/MM/dd when none is given. For a date-only field it stores a TimeEntry in
 * host.dateValues and the text in host.fieldValues, both keyed by field id, and then moves focus
 * on. For a date-and-time field it opens a time picker that starts from the field's saved hour and
 * minute, or the current time, and passes the date to TimeSetListener, with a "previous" button
 * wired to DateConfirmClickListener.
 */
package app.form;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

import app.widgets.TimeEntry;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final TextView dateView;
    public final int fieldIndex;
    public final ApplicationFieldResponse field;
    public final boolean withTime;
    public final ApplicationFormFragment host;

    public DatePickerListener(ApplicationFormFragment owner, ApplicationFieldResponse field,
                              boolean withTime, TextView textView,
                              int fieldIndex) {
        this.host = owner;
        this.field = field;
        this.withTime = withTime;
        this.dateView = textView;
        this.fieldIndex = fieldIndex;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        String dateFormat = "yyyy/MM/dd";

        if (field.getExtraData() != null && field.getExtraData().getFormat() != null)
            dateFormat = field.getExtraData().getFormat();

        // Locale.ENGLISH keeps month and day names in English whatever the device language is.
        DateFormat df = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // The month is zero-based as the picker gives it, matching Calendar; the hour and minute
        // stay at the current time from getInstance.
        calendar.set(year, monthOfYear, dayOfMonth);
        if (!withTime) {
            TimeEntry timeEntry = new TimeEntry();

            timeEntry.setDate(calendar.getTime());
            timeEntry.setValue(df.format(calendar.getTime()));
            // The grey bottom-border background replaces whatever style the field view had before.
            dateView.setText(df.format(calendar.getTime()));
            dateView.setBackgroundResource(R.drawable.bg_grey_bottom_border);
            host.dateValues.put(field.getId(), timeEntry);
            host.fieldValues.put(field.getId(), df.format(calendar.getTime()));

            // Passing false to focusNextField is required by the host's method.
            host.focusNextField(fieldIndex, dateView, false);
        } else {
            Date time = calendar.getTime();
            // start from the current time unless a time was already picked for this field
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // The cast expects this field's dateValues entry to be a TimeEntry; both hour and
            // minute must be set for it to replace the current time.
            TimeEntry savedTime = (TimeEntry) host.dateValues.get(field.getId());
            if (savedTime != null && savedTime.getMin() != null && savedTime.getHr() != null) {
                hour = savedTime.getHr();
                minute = savedTime.getMin();
            }
            // The final false gives a 12-hour picker. The chosen date travels to
            // TimeSetListener as time.
            TimePickerDialog dialog = new TimePickerDialog(dateView.getContext(),
                    new TimeSetListener(host, time, field, dateView, fieldIndex), hour, minute, false);
            if (time != null)
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "previous",
                        new DateConfirmClickListener(host, time, fieldIndex, field, dateView));
            dialog.show();
        }


    }
}
