/*
 * Handles the server reply to an international top-up submission. A reply with sales data
 * refreshes the balance and shows the sale details dialog, whose dismissal finishes the activity.
 * A missing reply or missing sales finishes the host activity at once. An insufficient balance
 * shows payment options and keeps the task, so a card payment can send it again.
 */
package app.form;

import com.garsator.android.network.bean.Response;

import money.whish.android.activity.InternationalTopupActivity;
import money.whish.android.response.ActivitySalesItemResponse;
import money.whish.android.response.BillResponse;

import app.net.callback.BaseResponseHandler;
import app.sales.activity.SalesItemDetailsDialog;
import app.session.Session;
import app.http.ApiTask;
import app.ui.payment.UiUtils;

public class TopupRequestCallback extends BaseResponseHandler {

    public final InternationalTopupFragment fragment;
    public final ApiTask task;

    public TopupRequestCallback(InternationalTopupFragment fragment, BaseLayoutFragment host, ApiTask task) {
        super(host);
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void onSuccess(Object respObj) {
        ActivitySalesItemResponse response = ((ActivitySalesItemResponse) respObj);
        if (response == null || response.getSales() == null) {
            getHostActivity().finish();
            return;
        }
        Session.instance.requestBalanceRefresh();
        SalesItemDetailsDialog.newInstance(response).show(fragment.getChildFragmentManager(), "activity_item_details");
    }

    @Override
    public void onBalanceInsufficient(Response response) {
        // The host must be an InternationalTopupActivity. Its bill supplies the icon for the card
        // payment screen.
        BillResponse bill = ((InternationalTopupActivity) getHostActivity()).bill;
        UiUtils.showInsufficientBalanceOptions(response, fragment, new InsufficientBalanceCallback(this, bill));
    }
}
