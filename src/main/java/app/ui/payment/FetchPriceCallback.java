package app.ui.payment;

import app.net.callback.BaseResponseHandler;
import app.widgets.OnPaymentOptionSelectedListener;
import app.location.LocationActivity;
import money.whish.android.response.PaymentOption;
import money.whish.android.response.ResponseFetchPrice;

/**
 * Asks the user to confirm a fetched price. The first activity goes to the base handler, and
 * activity2 hosts the dialog.
 */
public class FetchPriceCallback extends BaseResponseHandler
{
    public final LocationActivity activity2;
    public final PaymentOption paymentOption;
    public final OnPaymentOptionSelectedListener next;

    public FetchPriceCallback(LocationActivity activity, LocationActivity activity2, PaymentOption paymentOption, OnPaymentOptionSelectedListener next)
    {
        super(activity);

        this.activity2 = activity2;
        this.paymentOption = paymentOption;
        this.next = next;
    }

    @Override
    public void onSuccess(Object o)
    {
        ResponseFetchPrice price = (ResponseFetchPrice)o;

        // A null reply shows no dialog, and the flow stops here.
        if (price != null)
            UiUtils.showConfirmDialog("", price.getDialog(), price.getButtonNo(), price.getButtonYes(), activity2, new FetchPriceClickListener(this, price));
    }
}
