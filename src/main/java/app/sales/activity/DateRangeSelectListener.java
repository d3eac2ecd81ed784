/*
 * Applies a confirmed range by overwriting both calendars with the selected epoch milliseconds. It
 * reformats their labels with the click listener's shared format and reloads activities with a
 * progress indicator.
 */
package app.sales.activity;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public class DateRangeSelectListener implements MaterialPickerOnPositiveButtonClickListener<androidx.core.util.Pair<Long, Long>> {
    public final DateRangeClickListener clickListener;

    public DateRangeSelectListener(DateRangeClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void onPositiveButtonClick(androidx.core.util.Pair<Long, Long> selection) {
        androidx.core.util.Pair<Long, Long> range = selection;
        // setTimeInMillis replaces the time of day as well, unlike the single-date listeners,
        // which set only year, month and day.
        clickListener.fragment.fromDate.setTimeInMillis(range.first);
        clickListener.fragment.fromDateText.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));
        clickListener.fragment.toDate.setTimeInMillis(range.second);
        clickListener.fragment.toDateText.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));

        clickListener.fragment.loadActivities(true);
    }
}
