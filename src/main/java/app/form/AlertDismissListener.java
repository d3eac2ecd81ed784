/*
 * Click listener that dismisses the alert dialog given to its constructor; the fragment argument
 * is accepted but never stored.
 */
package app.form;

import android.app.AlertDialog;
import android.view.View;

public class AlertDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public AlertDismissListener(InternationalTopupFragment internationalTopupFragment, AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
