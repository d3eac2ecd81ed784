/*
 * Handles a checkbox toggle in the inline multi-select grid. On each toggle it rescans the whole
 * shared item list for checked flags and rebuilds the stored value from them. It then recalculates
 * the form, reapplies visibility and refreshes the fields that depend on this one.
 */
package app.form;

import android.widget.TextView;

import java.util.ArrayList;

import app.adapters.SelectionAdapter;
import money.whish.android.R;

public class MultiSelectToggleListener implements SelectionAdapter.SelectionListener {
    public final MultiSelectBinder binder;
    /**
     * This is the same list the SelectionAdapter displays, so the checked flags read here reflect
     * the toggle that just happened.
     */
    public final ArrayList items;
    public final TextView titleView;

    public MultiSelectToggleListener(MultiSelectBinder binder, ArrayList items, TextView titleView) {
        this.binder = binder;
        this.items = items;
        this.titleView = titleView;
    }

    @Override
    public void onItemSelected(SelectionAdapter.SelectableItem item) {
        ArrayList ids = new ArrayList();

        // The stored value is rebuilt from every checked item, in list order, not just from the
        // item that was toggled.
        for (int index = 0; index < this.items.size(); ++index) {
            if (((SelectionAdapter.SelectableItem) this.items.get(index)).checked) {
                ids.add(((SelectionAdapter.SelectableItem) this.items.get(index)).id);
            }
        }

        // Dropping the old entry first means that unchecking every box removes the field's value
        // entirely.
        if (binder.form.fieldValues.containsKey(binder.field.getId())) {
            binder.form.fieldValues.remove(binder.field.getId());
        }

        String joinedIds;
        // The checked ids are joined as quoted ids in brackets, e.g. checked ids 2 and 4 become
        // ["2","4"].
        if (!ids.isEmpty()) {
            StringBuilder innerIndex = new StringBuilder();

            for (int i = 0; i < ids.size(); ++i) {
                innerIndex.append("\"");
                innerIndex.append((String) ids.get(i));
                innerIndex.append("\"");
                if (i < ids.size() - 1) {
                    innerIndex.append(",");
                }
            }

            joinedIds = innerIndex.toString();
            binder.form.fieldValues.put(binder.field.getId(), "[" + joinedIds + "]");
        }

        // The title colour is reset before the recalculation and dependency refresh run on the new
        // value.
        titleView.setTextColor(binder.form.getResources().getColor(R.color.black));
        ApplicationFormFragment.updateCalculations(binder.form);
        binder.form.applyVisibility();
        ApplicationFormFragment.refreshDependents(binder.form, binder.field, true);
    }
}
