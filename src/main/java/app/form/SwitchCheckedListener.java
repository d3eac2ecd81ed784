/*
 * Stores a switch's state as one of the field's first two choices. On the id becomes the second
 * choice's id and off the first choice's. It then resets the title colour, recalculates, refreshes
 * the fields that depend on this one and reapplies visibility.
 */
package app.form;

import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

import money.whish.android.R;
import money.whish.android.adapters.utils.SpinnerItem;

public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final SwitchFieldBinder binder;
    public final ArrayList          choices;
    public final TextView           titleView;

    public SwitchCheckedListener(SwitchFieldBinder binder, ArrayList choices, TextView titleView) {

        this.binder = binder;
        this.choices = choices;
        this.titleView = titleView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // The choices list must hold at least two SpinnerItems. For choices [no, yes], switching
        // on stores the id of yes.
        if (isChecked) {
            binder.fragment.fieldValues.put(binder.response.getId(), ((SpinnerItem) choices.get(1)).id);
        } else {
            binder.fragment.fieldValues.put(binder.response.getId(), ((SpinnerItem) choices.get(0)).id);
        }

        // The follow-up steps run after the new id is stored, so they see the current switch
        // state.
        titleView.setTextColor(binder.fragment.getResources().getColor(R.color.black));
        ApplicationFormFragment.updateCalculations(binder.fragment);
        ApplicationFormFragment.refreshDependents(binder.fragment, binder.response, true);
        binder.fragment.applyVisibility();
    }
}
