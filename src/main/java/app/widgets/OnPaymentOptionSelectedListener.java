/*
 * Callback for the payment option the user picked.
 */
package app.widgets;

import money.whish.android.response.PaymentOption;

public interface OnPaymentOptionSelectedListener {
    void onPaymentOptionSelected(PaymentOption paymentOption);
}
