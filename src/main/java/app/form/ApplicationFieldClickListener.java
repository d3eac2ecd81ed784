/*
 * Click handler for an application field's button. It disables and dims the button, reads the
 * field stored as the row view's tag, and asks ApplicationFormFragment.refreshDependents to
 * refresh that field's dependents, passing false.
 */
package app.form;

import android.view.View;
import android.widget.TextView;

import money.whish.android.response.ApplicationFieldResponse;

public class ApplicationFieldClickListener implements View.OnClickListener {
    public final ApplicationFormFragment host;
    public final TextView button;
    public final View itemView;

    public ApplicationFieldClickListener(final ApplicationFormFragment host, TextView button, View itemView) {
        this.host = host;
        this.button = button;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        button.setAlpha(0.2f);
        // The row view's tag must hold an ApplicationFieldResponse; any other tag type throws
        // ClassCastException here.
        ApplicationFieldResponse application = (ApplicationFieldResponse) itemView.getTag();
        ApplicationFormFragment.refreshDependents(host, application, false);
    }
}
