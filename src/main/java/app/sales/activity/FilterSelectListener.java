/*
 * Receives the picker's chosen items for one filter and shows them comma-joined in the target
 * label. It stages their string forms in the fragment's pendingFilters under the key the picker
 * returns as nameInput, then runs the optional onDone callback.
 */
package app.sales.activity;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.picker.dialog.ItemPickerFragment;

public class FilterSelectListener implements ItemPickerFragment.ItemSelectListener {
    public final SalesActivityFragment fragment;
    public final TextView textView;
    public final Runnable onDone;

    public FilterSelectListener(SalesActivityFragment fragment, TextView textView, Runnable onDone) {
        this.fragment = fragment;
        this.textView = textView;
        this.onDone = onDone;
    }


    @Override
    public void onItemsSelected(ArrayList<Object> items, String nameInput, int requestId) {

        // An empty selection changes nothing, so the label and any earlier staged values stay as
        // they were.
        if (items.isEmpty()) {
            return;
        }

        ArrayList<String> selectedString = new ArrayList<>();
        // List.toString gives [A, B]; removing the brackets leaves A, B.
        textView.setText(items.toString().replace("]", "").replace("[", ""));

        if(fragment.pendingFilters == null) {
            fragment.pendingFilters = new HashMap<>();
        }

        for (int i = 0; i < items.size(); i++) {
            selectedString.add(items.get(i).toString());
        }

        fragment.pendingFilters.put(nameInput,selectedString);
        if(onDone != null) {
            onDone.run();
        }
    }
}
