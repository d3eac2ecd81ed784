/*
 * Opens the fragment's option list for a dropdown field, passing the binder's index and response,
 * the parsed options, the text view and the row's R.id.parent group, which is looked up again on
 * each click.
 */
package app.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import money.whish.android.R;

public class SpinnerOpenListener implements View.OnClickListener{
    public final SpinnerFieldBinder owner;
    public final ArrayList items;
    public final TextView textView;
    public final View container;

    public SpinnerOpenListener(SpinnerFieldBinder owner, ArrayList items, TextView textView, View container) {
        this.owner = owner;
        this.items = items;
        this.textView = textView;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        ApplicationFormFragment.showSpinner(
                owner.fragment,
                owner.index,
                this.items,
                this.textView,
                (ViewGroup)this.container.findViewById(R.id.parent),
                owner.response
        );
    }
}
