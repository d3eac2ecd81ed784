/*
 * Opens a Material date-range picker seeded with the fragment's current from and to dates. A
 * confirmed selection goes to DateRangeSelectListener, which writes both ends back to the
 * fragment.
 */
package app.form;

import android.view.View;

import java.text.SimpleDateFormat;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

public class DateRangeClickListener implements View.OnClickListener {
    public final NotificationsFragment fragment;
    public final SimpleDateFormat format;

    public DateRangeClickListener(final NotificationsFragment fragment, final SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        // Returns early while a picker from an earlier click is still showing, so repeated taps do
        // not stack a second dialog.
        if (fragment.rangePicker != null && fragment.rangePicker.isVisible()) {
            return;
        }

        MaterialDatePicker.Builder<Pair<Long, Long>> builder =
                MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText("Select Range");
        Long from = fragment.fromDate.getTime().getTime();
        Long to = fragment.toDate.getTime().getTime();
        Pair<Long, Long> range =
                new Pair<>(from, to);
        builder.setSelection(range);

        // Stored on the fragment so the visibility check above can find this dialog on the next
        // click.
        fragment.rangePicker = builder.build();
        fragment.rangePicker.addOnPositiveButtonClickListener(new DateRangeSelectListener(this));
        fragment.rangePicker.show(fragment.getChildFragmentManager(), "Date Range Picker");
    }
}
