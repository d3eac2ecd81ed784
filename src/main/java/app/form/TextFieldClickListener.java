/*
 * Opens the form's spinner for a text-spinner field when it is clicked. It passes the binder's
 * index and field, the item list, the text view that shows the choice and the parent group of the
 * row.
 */
package app.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import money.whish.android.R;

public class TextFieldClickListener implements View.OnClickListener {
    public final TextSpinnerFieldBinder binder;
    public final ArrayList        items;
    public final TextView         textView;
    public final View             itemView;

    public TextFieldClickListener(TextSpinnerFieldBinder binder, ArrayList items, TextView textView,
                                  View itemView) {
        this.binder = binder;
        this.items = items;
        this.textView = textView;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // The parent group is looked up in the item view on each click, and the target view must
        // have the parent id.
        ApplicationFormFragment.showSpinner(binder.form, binder.index, items, textView,
                (ViewGroup) itemView.findViewById(R.id.parent), binder.field);
    }
}
