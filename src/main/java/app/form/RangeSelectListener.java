/*
 * Applies a confirmed range to the summary fragment. It sets both dates from the picker's millis,
 * updates their labels with the shared format and reloads with a progress indicator.
 */
package app.form;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public class RangeSelectListener implements MaterialPickerOnPositiveButtonClickListener {

    public final RangePickerClickListener clickListener;

    public RangeSelectListener(RangePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositiveButtonClick(Object selection) {
        // The picker was built as a range picker, so the selection is a pair of start and end
        // millis.
        Pair<Long, Long> result = (Pair<Long, Long>) selection;
        // setTimeInMillis replaces the whole instant, time of day included, unlike the
        // field-by-field set in the single-date listeners.
        clickListener.fragment.fromDate.setTimeInMillis(result.first);
        clickListener.fragment.fromDateText.setText(clickListener.format.format(clickListener.fragment.fromDate.getTime()));

        clickListener.fragment.toDate.setTimeInMillis(result.second);
        clickListener.fragment.toDateText.setText(clickListener.format.format(clickListener.fragment.toDate.getTime()));

        clickListener.fragment.loadSummary(true);
    }
}
