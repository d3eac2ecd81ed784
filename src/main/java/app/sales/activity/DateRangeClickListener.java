/*
 * Opens a date-range picker prefilled with the fragment's current from and to dates. It stores the
 * picker on the fragment so that repeated taps do nothing while it is visible. A confirmed range
 * goes to DateRangeSelectListener, which writes it back into the same fragment fields and reloads.
 */
package app.sales.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;

import com.google.android.material.datepicker.MaterialDatePicker;

public class DateRangeClickListener implements View.OnClickListener {

    public final SalesActivityFragment fragment;
    public final SimpleDateFormat format;

    public DateRangeClickListener(SalesActivityFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View v) {
        Fragment previousPicker = fragment.dateRangePicker;
        // A new picker is built only when none exists or the previous one is no longer visible, so
        // a double tap cannot stack two dialogs.
        if (previousPicker == null || !previousPicker.isVisible()) {


            MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();

            builder.setTitleText("Select Range");
            Long firstLong = fragment.fromDate.getTime().getTime();
            Long secondLong = fragment.toDate.getTime().getTime();

            builder.setSelection(new androidx.core.util.Pair<>(firstLong, secondLong));

            fragment.dateRangePicker = builder.build();

            fragment.dateRangePicker.addOnPositiveButtonClickListener(new DateRangeSelectListener(this));
            fragment.dateRangePicker.show(fragment.getChildFragmentManager(), "Date Range Picker");
        }
    }
}
