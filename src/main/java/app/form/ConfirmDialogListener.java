/*
 * Confirm-dialog callback that runs the stored Runnable only when onClick receives false; a true
 * result runs nothing.
 */
package app.form;

import app.ui.payment.UiUtils;

public class ConfirmDialogListener implements UiUtils.ConfirmListener {
    public final Runnable onCancel;

    public ConfirmDialogListener(CreditCardsFragment creditCardsFragment, Runnable onCancel) {

        this.onCancel = onCancel;
    }

    @Override
    public void onClick(boolean ok) {
        if (!ok)
            onCancel.run();
    }
}
