/*
 * Handles a successful fetch-price response by showing a confirm dialog built from the response's
 * text and button labels, with FetchPriceClickListener reacting to the choice. That listener reads
 * paymentOption and next to forward the priced option.
 */
package app.ui.payment;

import app.net.callback.BaseResponseHandler;
import app.widgets.OnPaymentOptionSelectedListener;
import app.location.LocationActivity;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;

/**
 * Asks the user to confirm a fetched price. The first activity goes to the base handler, and
 * dialogActivity hosts the dialog.
 */
public class FetchPriceCallback extends BaseResponseHandler
{
    public final LocationActivity dialogActivity;
    public final PaymentOption paymentOption;
    public final OnPaymentOptionSelectedListener next;

    public FetchPriceCallback(LocationActivity activity, LocationActivity dialogActivity, PaymentOption paymentOption, OnPaymentOptionSelectedListener next)
    {
        super(activity);

        this.dialogActivity = dialogActivity;
        this.paymentOption = paymentOption;
        this.next = next;
    }

    @Override
    public void onSuccess(Object o)
    {
        ResponseFetchPrice price = (ResponseFetchPrice)o;

        // A null response shows nothing and forwards nothing. The dialog title is the empty
        // string.
        if (price != null)
            UiUtils.showConfirmDialog("", price.getDialog(), price.getButtonNo(), price.getButtonYes(), dialogActivity, new FetchPriceClickListener(this, price));
    }
}
