package app.form;

import android.content.Intent;

import app.net.callback.BaseResponseHandler;
import app.session.Session;

import app.http.ApiTask;
import app.ui.payment.UiUtils;
import com.garsator.android.network.bean.Response;
import money.whish.android.activity.CarfaxResultActivity;

/**
 * Handles the sale response for a CarfaxPurchaseFragment and keeps the task so it can be reused for
 * card payment.
 */
public class SaleRequestCallback extends BaseResponseHandler {
    public final CarfaxPurchaseFragment fragment;
    public final ApiTask task;


    public SaleRequestCallback(CarfaxPurchaseFragment fragment, BaseLayoutFragment host, ApiTask task) {
        super(host);
        this.fragment = fragment;
        this.task = task;
    }

    /**
     * Refreshes the balance and opens the report link that the sale returns before notifying the
     * listener that the sale was submitted.
     */
    @Override
    public void onSuccess(Object response) {
        Session.instance.requestBalanceRefresh();
        if (response != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), CarfaxResultActivity.class).putExtra("link", (String) response));
        }


        UiUtils.hideKeyboardForView(fragment.contactInput.getContext(), fragment.contactInput);
        fragment.listener.onSubmitted();
    }


    @Override
    public void onBalanceInsufficient(Response response) {
        UiUtils.showInsufficientBalanceOptions(response, fragment, new PaymentOptionCallback(this));
    }
}
