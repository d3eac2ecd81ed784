package app.ui.payment;

import app.location2.BaseLocationFragment;
import app.ui.extras.PaymentOptionsDialog;

/**
 * Pairs the fragment and payment callback given to the insufficient-balance options dialog.
 */
public class PaymentDialogListener implements PaymentOptionsDialog.PaymentListener {
    public final BaseLocationFragment fragment;
    public final UiUtils.PaymentCallback callback;

    public PaymentDialogListener(BaseLocationFragment fragment, UiUtils.PaymentCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }
}
