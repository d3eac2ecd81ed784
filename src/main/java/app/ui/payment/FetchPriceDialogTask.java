/*
 * Response handler for a fetch-price request made from a fragment. On success it shows a confirm
 * dialog, and FetchPriceDialogListener handles the choice.
 */
package app.ui.payment;

import app.net.callback.BaseResponseHandler;
import app.form.BaseLayoutFragment;
import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceDialogTask extends BaseResponseHandler
{
    public final PaymentDialogListener owner;

    public FetchPriceDialogTask(PaymentDialogListener callback, BaseLayoutFragment fragment)
    {
        super(fragment);

        this.owner = callback;
    }

    @Override
    public void onSuccess(Object o)
    {
        ResponseFetchPrice price = (ResponseFetchPrice)o;

        // A null response shows nothing. The dialog uses the owner fragment's context, so that
        // fragment must still be attached.
        if (price != null)
            UiUtils.showConfirmDialog("", price.getDialog(), price.getButtonNo(), price.getButtonYes(), owner.fragment.getContext(), new FetchPriceDialogListener(this, price));
    }
}
