/*
 * Receives the items picked in the popup picker. It shows them as text and rewrites the field's
 * stored value as a bracketed list of quoted ids. It then resets the title colour, recalculates
 * the form, reapplies visibility and refreshes the fields that depend on this one.
 */
package app.form;

import java.util.ArrayList;

import app.adapters.SelectionAdapter;
import app.picker.dialog.ItemPickerFragment;
import money.whish.android.R;

public class MultiSelectResultListener implements ItemPickerFragment.ItemSelectListener {
    public final MultiSelectClickListener clickListener;

    public MultiSelectResultListener(MultiSelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onItemsSelected(ArrayList<Object> arraylist, String tag, int position) {
        // The display text is the list's string form with its brackets removed; how each item
        // reads depends on the SelectableItem's own string form.
        clickListener.spinnerText.setText(arraylist.toString().replace("]", "").replace("[", ""));
        ArrayList ids = new ArrayList();

        for (int i = 0; i < arraylist.size(); ++i) {
            ids.add(((SelectionAdapter.SelectableItem) arraylist.get(i)).id);
        }

        // The old value is removed first, so picking nothing leaves no entry for the field at all,
        // not an empty list.
        if (clickListener.binder.form.fieldValues.containsKey(clickListener.binder.field.getId())) {
            clickListener.binder.form.fieldValues.remove(clickListener.binder.field.getId());
        }

        // The picked ids are joined as quoted ids in brackets, e.g. ids 3 and 5 become ["3","5"];
        // this is the form the binder and the click listener parse.
        if (!ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < ids.size(); ++i) {
                builder.append("\"");
                builder.append((String) ids.get(i));
                builder.append("\"");
                if (i < ids.size() - 1) {
                    builder.append(",");
                }
            }

            clickListener.binder.form.fieldValues.put(clickListener.binder.field.getId(), "[" + builder.toString() + "]");
        }

        // The follow-up steps run only after fieldValues has been updated, so they see the new
        // selection.
        this.clickListener.titleView.setTextColor(this.clickListener.binder.form.getResources().getColor(R.color.black));
        ApplicationFormFragment.updateCalculations(this.clickListener.binder.form);
        this.clickListener.binder.form.applyVisibility();
        ApplicationFormFragment.refreshDependents(this.clickListener.binder.form, this.clickListener.binder.field, true);
    }
}
