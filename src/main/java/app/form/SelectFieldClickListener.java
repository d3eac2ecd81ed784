/*
 * Opens a searchable selection dialog for a dropdown field when its button is tapped. It copies
 * the option labels and keys into lists and picks a numeric search keyboard when every label is
 * all digits. It then inflates the dialog layout with the field title and sets up a list adapter
 * whose selection callback receives the form, search box, dialog, field id, keys and tapped
 * button. A text watcher is attached to the search box after the dialog is shown and gets the
 * adapter and the same label list.
 */
package app.form;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SpinnerAdapter3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import money.whish.android.R;
import money.whish.android.response.ApplicationFieldResponse;

/**
 * This class is represent select item should contain the on click lister
 **/

public class SelectFieldClickListener implements View.OnClickListener {

    public final SelectFieldBinder binder;
    public final View inflatedView;
    /**
     * Option labels, index-aligned with keys.
     */
    public final String[] values;
    public final String[] keys;

    public SelectFieldClickListener(SelectFieldBinder binder, View inflatedView, String[] values, String[] keys) {
        this.binder = binder;
        this.inflatedView = inflatedView;
        this.values = values;
        this.keys = keys;
    }

    // Opens a searchable dialog listing the options.
    @Override
    public void onClick(View v) {
        ApplicationFieldResponse fieldResponseTag = (ApplicationFieldResponse) inflatedView.getTag();

        // Fresh mutable copies are made on each click, so anything the adapter or the watcher does
        // to the lists leaves the arrays unchanged.
        ArrayList<String> values = new ArrayList<String>(Arrays.asList(this.values));
        ArrayList<String> keys = new ArrayList<String>(Arrays.asList(this.keys));
        ApplicationFormFragment owner = binder.owner;
        ViewGroup parent = (ViewGroup) inflatedView;
        String title = binder.fieldResponse.getTitle();
        String id = binder.fieldResponse.getId();
        TextView view = (TextView) v;

        // use a numeric keyboard when every option is made of digits only
        boolean numeric = true;
        Iterator<String> iterator = values.iterator();
        while (iterator.hasNext()) {
            // For example labels ["10","25"] keep numeric true, while ["10","A1"] sets it false;
            // an empty list also leaves it true.
            if (!iterator.next().toString().matches("[0-9]+")) {
                numeric = false;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
        // Inflated with the field view as parent for layout params, but not attached to it because
        // attachToRoot is false.
        View dialogView = LayoutInflater.from(owner.getActivity()).inflate(R.layout.view_spinner_dialog, parent, false);
        if (dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        ((TextView) dialogView.findViewById(R.id.label)).setText(title);
        builder.setView(dialogView);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler);
        EditText search = (EditText) dialogView.findViewById(R.id.search);
        if (numeric) {
            search.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(owner.getActivity()));
        // The dialog is created before the adapter so the selection listener can hold a reference
        // to it.
        AlertDialog dialog = builder.create();
        SpinnerAdapter3 adapter = new SpinnerAdapter3<>(values, false, new SelectionDialogListener(owner, search, dialog, id, keys, view));
        recyclerView.setAdapter(adapter);
        dialog.show();
        search.addTextChangedListener(new SearchTextWatcher2(owner, adapter, values));
    }


}
