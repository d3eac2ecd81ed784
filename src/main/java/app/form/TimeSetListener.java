/*
 * Handles a time chosen for a date-time form field. It merges the picked hour and minute into the
 * field's stored date, formats the result, shows it on the field's TextView and records it in the
 * owning form's value maps before moving focus to the next field. Nothing is recorded or shown
 * when the listener was built without a date.
 */
package app.form;

import android.app.TimePickerDialog;
import android.os.Build;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.widgets.TimeEntry;
import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ApplicationFormFragment owner;
    public final Date date;
    public final ApplicationFieldResponse fieldResponse;
    public final TextView view;
    public final int index;

    public TimeSetListener(ApplicationFormFragment owner, Date date, ApplicationFieldResponse fieldResponse, TextView view, int index) {
        this.owner = owner;
        this.date = date;
        this.fieldResponse = fieldResponse;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar now = Calendar.getInstance();
        int hours;
        int mins;
        // Hour and minute are read from the TimePicker parameter, which hides the TextView field
        // of the same name. Below API 23 only getCurrentHour and getCurrentMinute exist, and both
        // branches give a 24-hour hour of day.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hours = view.getCurrentHour();
            mins = view.getCurrentMinute();
            now.set(Calendar.HOUR_OF_DAY, hours);
            now.set(Calendar.MINUTE, mins);
        }
        // Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        else {
            hours = view.getHour();
            mins = view.getMinute();
            now.set(Calendar.HOUR_OF_DAY, hours);
            now.set(Calendar.MINUTE, mins);
        }

        if (date != null) {
            Calendar mcurrentDate = Calendar.getInstance();
            mcurrentDate.setTime(date);
            // Only hour and minute are replaced, so the stored date's day and seconds carry over.
            // For example, day D with 14:05 picked becomes D at 14:05.
            mcurrentDate.set(Calendar.HOUR_OF_DAY, hours);
            mcurrentDate.set(Calendar.MINUTE, mins);
            Date selDate = mcurrentDate.getTime();
            TimeEntry mTime = new TimeEntry();
            // The TimeEntry keeps the date as passed in, with hour and minute held separately.
            mTime.setDate(date);
            mTime.setHr(hours);
            mTime.setMin(mins);
            // This default pattern applies unless the field's extra data supplies its own format.
            // The English locale keeps month and day names the same whatever the device settings
            // are.
            String pattern = "yyyy/MM/dd , HH:mm";
            if (fieldResponse.getExtraData() != null && fieldResponse.getExtraData().getFormat() != null) {
                pattern = fieldResponse.getExtraData().getFormat();
            }
            String inputText2 = new SimpleDateFormat(pattern, Locale.ENGLISH).format(selDate);
            mTime.setValue(inputText2);
            this.view.setBackgroundResource(R.drawable.bg_grey_bottom_border);
            this.view.setText(inputText2);

            // Both maps are keyed by field id: fieldValues holds the formatted text and dateValues
            // holds the TimeEntry.
            owner.fieldValues.put(fieldResponse.getId(), inputText2);
            owner.dateValues.put(fieldResponse.getId(), mTime);
            owner.focusNextField(index, this.view, false);

        }
    }
}
