package app.form;

import android.view.View;

import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import money.whish.android.response.ResponseTransferCost;

/**
 * Applies a transfer cost response. index is the amount the request was sent for; results are
 * shown only while it still equals fragment2.amount, so a reply for an older amount is ignored.
 */
public class TransferCostCallback extends BaseResponseHandler {
    public final TransferFragment fragment2;
    public final int index;

    public TransferCostCallback(
            TransferFragment fragment,
            BaseLayoutFragment account,
            BaseResponseHandler.CallbackOptions options,
            int index
    ) {
        super(account, options);
        this.fragment2 = fragment;
        this.index = index;
    }


    @Override
    public void onError(ApiTask apiCall, Exception e) {
        // A failed request for the current amount clears both the typed amount and the stored amount.
        super.onError(apiCall, e);
        if (index != fragment2.amount) {
            return;
        }
        fragment2.amountInput.setText("");
        fragment2.clearAmount();
    }

    @Override
    public void onStart(ApiTask apiCall) {
        super.onStart(apiCall);
        fragment2.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object response) {
        ResponseTransferCost responseTransferCost = (ResponseTransferCost) response;
        // results of a request for an older amount are neither shown nor kept
        if (index != fragment2.amount) {
            return;
        }
        fragment2.transferCost = responseTransferCost;
        // A null response shows an empty price.
        fragment2.price.setText(responseTransferCost == null ? "" : responseTransferCost.getPrice());
        // Hidden only for the current amount; after a stale reply the spinner stays up for the
        // newer request.
        fragment2.progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onRequestFailed(Response response) {
        if (AppDebugFlags.enabled) {
            finishActivity();
        }
        if (index != fragment2.amount) {
            return;
        }
        fragment2.amountInput.setText("");
        fragment2.clearAmount();
    }


    @Override
    public void showErrorDialog(String str, String str2, ApiTask caller, boolean finishActivity) {
        // Errors from requests for an older amount are not shown.
        if (index == fragment2.amount) {
            super.showErrorDialog(str, str2, caller, finishActivity);
        }
    }
}
