package app.form;

import android.content.DialogInterface;

/**
 * Cancel on the fixed-amount confirmation: closes the dialog and nothing is sent.
 */
public class TopupCancelListener implements DialogInterface.OnClickListener {
    public final InternationalTopupFragment fragment;

    public TopupCancelListener(InternationalTopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
