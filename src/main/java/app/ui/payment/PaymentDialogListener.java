/*
 * Connects a PaymentOptionsDialog choice back to the screen that opened it.
 * UiUtils.showInsufficientBalanceOptions builds one per dialog. The fragment and callback stay
 * fixed for the listener's life, and the fragment is also handed to FetchPriceDialogTask for
 * options that are confirmed first.
 */
package app.ui.payment;

import app.location2.BaseLocationFragment;
import app.ui.extras.PaymentOptionsDialog;
import money.whish.android.response.InsufficientBalancePaymentOption;

public class PaymentDialogListener implements PaymentOptionsDialog.PaymentListener {
    public final BaseLocationFragment fragment;
    public final UiUtils.PaymentCallback callback;

    public PaymentDialogListener(BaseLocationFragment fragment, UiUtils.PaymentCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * An "external" option first confirms the price it carries; any other option goes straight to
     * the callback.
     */
    @Override
    public void onPaymentSelected(InsufficientBalancePaymentOption option) {
        if ("external".equals(option.getType())) {
            new FetchPriceDialogTask(this, fragment).onSuccess(option.getResult());
        } else {
            callback.onOptionSelected(option);
        }
    }
}
