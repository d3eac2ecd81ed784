/*
 * Opens a Material date range picker for the summary, preset to the fragment's fromDate and
 * toDate. Confirming it goes to RangeSelectListener, which updates both dates and reloads.
 */
package app.form;

import android.view.View;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.SimpleDateFormat;

public class RangePickerClickListener implements View.OnClickListener {

    public final SummaryFragment fragment;
    public final SimpleDateFormat format;

    public RangePickerClickListener(SummaryFragment fragment, SimpleDateFormat format) {
        this.fragment = fragment;
        this.format = format;
    }

    @Override
    public void onClick(View widget) {
        // The picker is kept on the fragment, so a tap while one is already showing does nothing
        // instead of stacking a second picker.
        if (fragment.rangePicker == null || !fragment.rangePicker.isVisible()) {
            MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker()
                    .setTitleText("Select Range")
                    .setSelection(new Pair<>(fragment.fromDate.getTime().getTime(), fragment.toDate.getTime().getTime()));
            fragment.rangePicker = builder.build();
            // The listener is registered on the new picker before it is shown.
            fragment.rangePicker.addOnPositiveButtonClickListener(new RangeSelectListener(this));
            fragment.rangePicker.show(fragment.getChildFragmentManager(), "Date Range Picker");
        }
    }
}
