/*
 * Opens the fragment's date picker for a tapped date field, passing the binder's index, the field
 * taken from the view's tag, the text view to update, and a flag for the field type.
 */
package app.form;

import android.view.View;
import android.widget.TextView;

import money.whish.android.response.ApplicationFieldResponse;

public class DateFieldClickListener implements View.OnClickListener {
    public final DateFieldBinder owner;
    public final TextView dateView;

    public DateFieldClickListener(DateFieldBinder owner, TextView dateView) {
        this.owner = owner;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View v) {
        ApplicationFieldResponse tag = (ApplicationFieldResponse) v.getTag();
        ApplicationFormFragment.showDatePicker(
                this.owner.fragment,
                this.owner.index,
                (ApplicationFieldResponse)v.getTag(),
                this.dateView,
                null,
                ((ApplicationFieldResponse)v.getTag()).getType().equals("dateTime")
        );
    }
}
