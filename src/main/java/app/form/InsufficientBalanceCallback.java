/*
 * Sends the choices made in the insufficient-balance prompt back into the international top-up
 * flow. Picking any option opens the credit card screen with the owner's pending task and the
 * bill. A fetched price opens the external payment screen instead. Both paths use the owner's
 * fragment, whose request must already be set.
 */
package app.form;

import money.whish.android.response.BillResponse;
import money.whish.android.response.InsufficientBalancePaymentOption;
import money.whish.android.response.ResponseFetchPrice;

import app.ui.payment.UiUtils;

public class InsufficientBalanceCallback implements UiUtils.PaymentCallback {
    public final TopupRequestCallback owner;
    public final BillResponse response;

    public InsufficientBalanceCallback(TopupRequestCallback goodResponseHandler, BillResponse response) {
        this.owner = goodResponseHandler;
        this.response = response;
    }

    @Override
    public void onOptionSelected(InsufficientBalancePaymentOption option) {
        InternationalTopupFragment.startCreditCardPayment(this.owner.fragment, this.owner.task, this.response);
    }

    @Override
    public void onPriceFetched(ResponseFetchPrice price) {
        InternationalTopupFragment.startExternalPayment(this.owner.fragment, price);
    }
}
