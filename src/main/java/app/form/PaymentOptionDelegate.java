/*
 * Passes each selected payment option unchanged to the listener given at construction, so it can
 * stand wherever an OnPaymentOptionSelectedListener is expected.
 */
package app.form;

import money.whish.android.response.PaymentOption;

import app.widgets.OnPaymentOptionSelectedListener;

public class PaymentOptionDelegate implements OnPaymentOptionSelectedListener {

    public final OnPaymentOptionSelectedListener delegate;

    public PaymentOptionDelegate(VoucherItemFragment presenter, OnPaymentOptionSelectedListener optionSelectedListener) {
        this.delegate = optionSelectedListener;
    }

    @Override
    public void onPaymentOptionSelected(PaymentOption paymentOption) {
        delegate.onPaymentOptionSelected(paymentOption);
    }
}
