package app.form;

import android.app.AlertDialog;
import android.view.View;

import app.ui.payment.UiUtils;

/**
 * Cancel in the amount dialog: hides the keyboard and closes the dialog.
 */
public class TopupAmountCancelListener implements View.OnClickListener {
    public final InternationalTopupFragment fragment;
    public final AlertDialog dialog;

    public TopupAmountCancelListener(InternationalTopupFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        UiUtils.hideKeyboard(fragment.getActivity());
        dialog.dismiss();
    }
}
