/*
 * Handles the reply to a final form submission. On success it refreshes the balance and either
 * shows the returned sale in a details dialog or reports null to the fragment's listener; on
 * insufficient balance it shows payment options whose choice is handled by FormPaymentCallback,
 * which reaches this callback's task and fragment.
 */
package app.form;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitySalesItemResponse;

import app.sales.activity.SalesItemDetailsDialog;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.session.Session;
import app.ui.payment.UiUtils;

public class FormActivityItemCallback extends BaseResponseHandler {
    public final FormSubmitRunnable runnable;
    /**
     * The task is kept so a payment option can pass the same pending request to the card payment
     * screen.
     */
    public final ApiTask apiTask;

    public FormActivityItemCallback(FormSubmitRunnable runnable, BaseLayoutFragment host, ApiTask apiTask) {
        super(host);
        this.runnable = runnable;
        this.apiTask = apiTask;
    }

    @Override
    public void onSuccess(Object _data) {
        ActivitySalesItemResponse response = (ActivitySalesItemResponse) _data;

        // Both branches refresh the balance; only a response with sales data opens the dialog,
        // while a null response or one without sales reports null to the listener.
        if (response != null && response.getSales() != null) {
            Session.instance.requestBalanceRefresh();

            SalesItemDetailsDialog
                    .newInstance(response)
                    .show(this.runnable.fragment.getChildFragmentManager(), "activity_item_details");
        } else {
            Session.instance.requestBalanceRefresh();
            this.runnable.fragment.listener.onDataUpdated(null);
        }
    }

    @Override
    public void onBalanceInsufficient(Response _data) {
        UiUtils.showInsufficientBalanceOptions(
                _data,
                this.runnable.fragment,
                new FormPaymentCallback(this)
        );
    }
}
