/*
 * Reacts to the fetch-price confirm dialog by attaching the price response to the callback's
 * payment option and passing that option on to callback.next.
 */
package app.ui.payment;

import app.ui.payment.UiUtils.ConfirmListener;
import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceClickListener implements ConfirmListener
{
    public final FetchPriceCallback callback;
    public final ResponseFetchPrice price;

    public FetchPriceClickListener(FetchPriceCallback fetchPriceCallback, ResponseFetchPrice price)
    {
        callback = fetchPriceCallback;
        this.price = price;
    }

    @Override
    public void onClick(boolean confirm)
    {
        // Forwards only when confirm is false and the response has URL data with HTML. Every other
        // case does nothing.
        if (!confirm && price.getUrlData() != null && price.getUrlData().getHtml() != null)
        {
            callback.paymentOption.setResult(price);
            callback.next.onPaymentOptionSelected(callback.paymentOption);
        }
    }
}
