/*
 * Fragment-side counterpart of FetchPriceClickListener that, on a qualifying click, hands the
 * price response to the callback held by the task's owner.
 */
package app.ui.payment;

import app.ui.payment.UiUtils.ConfirmListener;
import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceDialogListener implements ConfirmListener
{
    public final FetchPriceDialogTask task;
    public final ResponseFetchPrice price;

    public FetchPriceDialogListener(FetchPriceDialogTask fetchPriceDialogTask, ResponseFetchPrice price)
    {
        this.task = fetchPriceDialogTask;
        this.price = price;
    }

    @Override
    public void onClick(boolean confirm)
    {
        // Acts only when confirm is false and URL data with HTML is present.
        if (!confirm && price.getUrlData() != null && price.getUrlData().getHtml() != null)
        {
            task.owner.callback.onPriceFetched(price);
        }
    }
}
