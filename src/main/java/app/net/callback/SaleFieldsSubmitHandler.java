/*
 * Resends a sale request once the sale-fields dialog submits extra values. onSubmit clones the
 * stored ApiTask, gives it the same body, type reference and listener, puts the submitted map into
 * the body's extra data and runs the copy asynchronously.
 */
package app.net.callback;

import java.util.HashMap;

import app.http.ApiTask;

import money.whish.android.request.RequestBaseSale;
import money.whish.android.response.SaleFieldsDialogFragment;

public class SaleFieldsSubmitHandler implements SaleFieldsDialogFragment.SaleFieldDialogFragmentDelegate {

    public final ApiTask request;

    public SaleFieldsSubmitHandler(BaseResponseHandler cashierDeskFragment, ApiTask request) {
        this.request = request;
    }

    @Override
    public void onSubmit(HashMap<String, Object> extraData, androidx.fragment.app.DialogFragment dialog) {
        ApiTask newRequest = request.clone();
        newRequest.setBody(request.getBody());
        // Copying typeRef and listener means the resent response is parsed and handled like the
        // original.
        newRequest.typeRef = request.typeRef;
        newRequest.listener = request.listener;

        ((RequestBaseSale) newRequest.getBody()).setExtra(extraData);

        newRequest.executeAsync();
    }
}
