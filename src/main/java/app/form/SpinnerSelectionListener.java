package app.form;

import android.widget.TextView;

import app.widgets.SpinnerOptionListener;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;
import money.whish.android.response.ApplicationFieldResponse;

/**
 * Option picked in a spinner field's popup (the popup already shows its text): stores the option id
 * as the field value, clears the error look, reruns calculations, dependents and visibility, then
 * moves on to the next field.
 */
public class SpinnerSelectionListener implements SpinnerOptionListener {
    public final ApplicationFormFragment fragment;
    public final ApplicationFieldResponse field;
    public final int index;
    public final TextView view;

    public SpinnerSelectionListener(ApplicationFormFragment fragment, ApplicationFieldResponse field, int index, TextView view) {
        this.fragment = fragment;
        this.field = field;
        this.index = index;
        this.view = view;
    }

    @Override
    public void onSpinnerOptionClicked(Object obj) {
        fragment.fieldValues.put(field.getId(), ((SpinnerItem) obj).getId());
        view.setBackgroundResource(R.drawable.bg_grey_bottom_border);
        ApplicationFormFragment.updateCalculations(fragment);
        ApplicationFormFragment.refreshDependents(fragment, field, true);
        fragment.applyVisibility();
        fragment.focusNextField(index, view, false);
    }
}
