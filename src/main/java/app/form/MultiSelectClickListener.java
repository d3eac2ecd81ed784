/*
 * Opens the multi-select picker for a popup-style field. If the form holds a non-empty dependants
 * map for the field, the tagged choice list is first rebuilt in place from that map, with the
 * checked state taken from the stored value. It then shows an ItemPickerFragment with multi-select
 * on and hands the result to MultiSelectResultListener.
 */
package app.form;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.adapters.SelectionAdapter;
import app.picker.dialog.ItemPickerFragment;

public class MultiSelectClickListener implements View.OnClickListener {
    public final MultiSelectBinder binder;
    public final TextView          spinnerText;
    public final TextView          titleView;

    public MultiSelectClickListener(MultiSelectBinder binder, TextView spinnerText, TextView titleView) {
        this.binder = binder;
        this.spinnerText = spinnerText;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View view) {

        // This is the same list MultiSelectBinder put on the tag, so clearing and refilling it
        // below also changes what the tag holds.
        ArrayList choices = (ArrayList) view.getTag();

        if (binder.form.receivedDependants.get(binder.field.getId()) != null &&
                binder.form.receivedDependants.get(binder.field.getId()) instanceof HashMap) {

            HashMap dependantChoices =
                    (HashMap) binder.form.receivedDependants.get(binder.field.getId());

            ArrayList selectedChoices = new ArrayList();

            // The stored value is split the same way the binder splits it: brackets removed,
            // commas as separators, quotes kept on each token.
            if (binder.form.fieldValues.containsKey(binder.field.getId())) {
                selectedChoices = new ArrayList(
                        Arrays.asList(binder.form.fieldValues.get(binder.field.getId()).replace("]", "").
                                replace("[", "").split(",")));
            }

            // An empty dependants map keeps the choices built at bind time.
            if (!dependantChoices.isEmpty()) {

                choices.clear();

                for (Map.Entry entry : (Set<Map.Entry>) dependantChoices.entrySet()) {

                    SelectionAdapter.SelectableItem selectableItem =
                            new SelectionAdapter.SelectableItem();

                    selectableItem.id = (String) entry.getKey();
                    selectableItem.label = (String) entry.getValue();
                    // An id counts as checked in either its bare or its quoted form, e.g. key 7
                    // matches the stored token "7" written with or without double quotes.
                    selectableItem.checked = selectedChoices.contains(entry.getKey())
                            || selectedChoices.contains("\"" + entry.getKey() + "\"");
                    choices.add(selectableItem);
                }
            }
        }

        // The picker is given the field title, and the true argument matches the multi-select mode
        // used elsewhere in these listeners.
        ItemPickerFragment itemPickerFragment = ItemPickerFragment.newInstance(choices,
                binder.field.getTitle(), null, 0, true);
        itemPickerFragment.show(binder.form.getChildFragmentManager(), null);
        itemPickerFragment.listener = new MultiSelectResultListener(this);
    }
}
