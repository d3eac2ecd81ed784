/*
 * Acts on the payment choice made after a voucher sale was refused for low balance. A card option
 * reopens the original sale task in the card screen and a fetched price opens the external payment
 * screen, both under request code 2 so VoucherItemFragment.onActivityResult resubmits the sale.
 */
package app.form;

import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ResponseFetchPrice;
import app.ui.payment.UiUtils;

public class SalesListener implements UiUtils.PaymentCallback {
    public final SalesCallback callback;

    public SalesListener(SalesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOptionSelected(InsufficientBalancePaymentOption option) {
        // Only the card option type is handled here; choosing any other type does nothing.
        if ("creditcard".equals(option.getType())) {
            callback.fragment.openCreditCardPayment(callback.request, callback.fragment.saleRequest.getNumberOfItems() + " x ", 2);
        }
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice price) {
        price.getPrice();

        callback.fragment.openExternalPayment(price, 2);
    }
}
