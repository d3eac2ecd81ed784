/*
 * Forwards the payment choice made after a top-up was refused for low balance to the fragment's
 * card or external payment screen, both under request code 3 so
 * VoucherItemFragment.onActivityResult resubmits the top-up.
 */
package app.form;

import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ResponseFetchPrice;
import app.ui.payment.UiUtils;

public class TopupListener implements UiUtils.PaymentCallback {
    public final TopupCallback callback;

    public TopupListener(TopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOptionSelected(InsufficientBalancePaymentOption option) {
        // Unlike the sale path, the option's type is not checked: any chosen option opens the card
        // screen.
        callback.fragment.openCreditCardPayment(callback.request, callback.fragment.topupRequest.getNumberOfItems() + " x ", 3);
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice price) {
        callback.fragment.openExternalPayment(price, 3);
    }
}
