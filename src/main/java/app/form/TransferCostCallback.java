package app.form;

import android.view.View;

import com.garsator.android.network.bean.Response;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import money.whish.android.response.ResponseTransferCost;

/**
 * Applies a transfer cost response. index is the amount the request was sent for; results are
 * shown only while it still equals transferFragment.amount, so a reply for an older amount is ignored.
 */
public class TransferCostCallback extends BaseResponseHandler {
    public final TransferFragment transferFragment;
    public final int index;

    public TransferCostCallback(
            TransferFragment fragment,
            BaseLayoutFragment account,
            BaseResponseHandler.CallbackOptions options,
            int index
    ) {
        super(account, options);
        this.transferFragment = fragment;
        this.index = index;
    }


    @Override
    public void onError(ApiTask apiCall, Exception e) {
        // A failed request for the current amount clears both the typed amount and the stored amount.
        super.onError(apiCall, e);
        if (index != transferFragment.amount) {
            return;
        }
        transferFragment.amountInput.setText("");
        transferFragment.clearAmount();
    }

    @Override
    public void onStart(ApiTask apiCall) {
        super.onStart(apiCall);
        transferFragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Object response) {
        ResponseTransferCost responseTransferCost = (ResponseTransferCost) response;
        // results of a request for an older amount are neither shown nor kept
        if (index != transferFragment.amount) {
            return;
        }
        transferFragment.transferCost = responseTransferCost;
        // A null response shows an empty price.
        transferFragment.price.setText(responseTransferCost == null ? "" : responseTransferCost.getPrice());
        // Hidden only for the current amount; after a stale reply the spinner stays up for the
        // newer request.
        transferFragment.progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onRequestFailed(Response response) {
        if (AppDebugFlags.enabled) {
            finishActivity();
        }
        if (index != transferFragment.amount) {
            return;
        }
        transferFragment.amountInput.setText("");
        transferFragment.clearAmount();
    }


    @Override
    public void showErrorDialog(String str, String str2, ApiTask caller, boolean finishActivity) {
        // Errors from requests for an older amount are not shown.
        if (index == transferFragment.amount) {
            super.showErrorDialog(str, str2, caller, finishActivity);
        }
    }
}
