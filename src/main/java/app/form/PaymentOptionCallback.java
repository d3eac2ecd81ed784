/*
 * Routes the insufficient-balance choices for a sale. Any chosen option opens card payment,
 * reusing the sale's stored task, and a fetched price opens external payment; both return through
 * the fragment's request code 2.
 */
package app.form;

import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ResponseFetchPrice;

import app.ui.payment.UiUtils;

public class PaymentOptionCallback implements UiUtils.PaymentCallback {
    public final SaleRequestCallback callback;

    public PaymentOptionCallback(SaleRequestCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onOptionSelected(InsufficientBalancePaymentOption o) {
        CarfaxPurchaseFragment.openCardPayment(callback.fragment, callback.task);
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice response) {
        CarfaxPurchaseFragment.openExternalPayment(callback.fragment, response);
    }
}
