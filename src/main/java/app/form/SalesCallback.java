/*
 * Handles the server reply to a voucher sale sent by VoucherItemFragment.submitSaleRequest. A
 * reply that carries sales refreshes the session balance and opens the sale details dialog inside
 * the fragment. An insufficient-balance reply shows the payment options and passes the choice to a
 * SalesListener, which reads this handler's fragment and request.
 */
package app.form;

import com.garsator.android.network.bean.Response;

import money.whish.android.response.ActivitySalesItemResponse;
import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import app.ui.payment.UiUtils;

public class SalesCallback extends BaseResponseHandler {
    public final VoucherItemFragment fragment;
    /**
     * The task that produced this reply, kept so SalesListener can hand it to the card payment
     * screen to be sent again.
     */
    public final ApiTask request;

    public SalesCallback(VoucherItemFragment fragment, BaseLayoutFragment parentFragment, ApiTask request) {
        super(parentFragment);
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        ActivitySalesItemResponse response = (ActivitySalesItemResponse) result;
        // A reply without sales leaves the screen unchanged; only a reply with sales triggers the
        // balance refresh and the details dialog.
        if (response != null && response.getSales() != null) {
            Session.instance.requestBalanceRefresh();
            SalesItemDetailsDialog dialog = SalesItemDetailsDialog.newInstance(response);
            dialog.show(fragment.getChildFragmentManager(), "activity_item_details");
        }
    }

    @Override
    public void onBalanceInsufficient(Response response) {
        UiUtils.showInsufficientBalanceOptions(response, fragment, new SalesListener(this));
    }
}
