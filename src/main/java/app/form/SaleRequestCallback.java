package app.form;

import app.net.callback.BaseResponseHandler;
import app.session.Session;

import app.http.ApiTask;
import app.ui.payment.UiUtils;
import com.garsator.android.network.bean.Response;

/**
 * Handles the sale response for a CarfaxInfoFragment2 and keeps the task so it can be reused for
 * card payment.
 */
public class SaleRequestCallback extends BaseResponseHandler {
    public final CarfaxInfoFragment2 fragment;
    public final ApiTask task;


    public SaleRequestCallback(CarfaxInfoFragment2 fragment, BaseLayoutFragment host, ApiTask task) {
        super(host);
        this.fragment = fragment;
        this.task = task;
    }

    /**
     * Refreshes the balance before notifying the listener that the sale was submitted.
     */
    @Override
    public void onSuccess(Object response) {
        Session.instance.requestBalanceRefresh();


        UiUtils.hideKeyboardForView(fragment.contactInput.getContext(), fragment.contactInput);
        fragment.listener.onSubmitted();
    }


    @Override
    public void onBalanceInsufficient(Response response) {
        UiUtils.showInsufficientBalanceOptions(response, fragment, new PaymentOptionCallback(this));
    }
}
