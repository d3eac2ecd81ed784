/*
 * Applies a confirmed date-range selection: both epoch-millisecond ends are copied into the
 * fragment's calendars, shown through the click listener's shared format, and the notification
 * list is then reloaded for the new range.
 */
package app.form;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public class DateRangeSelectListener implements MaterialPickerOnPositiveButtonClickListener {
    public final DateRangeClickListener clickListener;

    public DateRangeSelectListener(final DateRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositiveButtonClick(Object o) {
        // The dialog was built by a range picker, so its selection is a Pair of start and end
        // milliseconds.
        Pair<Long, Long> range = (Pair<Long, Long>) o;

        clickListener.fragment.fromDate.setTimeInMillis(range.first);
        clickListener.fragment.fromDateView.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));

        clickListener.fragment.toDate.setTimeInMillis(range.second);
        clickListener.fragment.toDateView.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));

        clickListener.fragment.loadFilteredNotifications();
    }
}
