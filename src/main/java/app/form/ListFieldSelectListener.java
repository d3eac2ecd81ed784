/*
 * Handles a pick in a single-choice list. It stores the picked item's id under the field id in the
 * form's values and sets the title colour to black. Then it recalculates the form, refreshes the
 * fields that depend on this one and reapplies visibility.
 */
package app.form;

import android.widget.TextView;

import app.adapters.RadioListAdapter;
import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;

public class ListFieldSelectListener implements RadioListAdapter.RadioSelectListener {

    public final ListFieldBinder binder;
    public final TextView         titleView;

    public ListFieldSelectListener(ListFieldBinder binder, TextView titleView) {

        this.binder = binder;
        this.titleView = titleView;
    }

    @Override
    public void onSelected(Object selected) {

        String id = ((SpinnerItem) selected).getId();
        binder.form.fieldValues.put(binder.field.getId(), ((SpinnerItem) selected).getId());
        this.titleView.setTextColor(binder.form.getResources().getColor(R.color.black));
        // These follow-up steps run only after the new id has been stored, so they work from the
        // updated value.
        ApplicationFormFragment.updateCalculations(binder.form);
        ApplicationFormFragment.refreshDependents(binder.form, binder.field, true);
        binder.form.applyVisibility();
    }
}
