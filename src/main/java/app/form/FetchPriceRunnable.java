/*
 * Decides what follows a price fetch for CreditCardsFragment. If the response carries non-empty
 * HTML, a CreditCard3DSecureFragment replaces fl_container in the host activity. Otherwise the
 * top-up request is sent again through RequestFactory, and on success the balance refresh is
 * requested and the host activity finishes.
 */
package app.form;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.http.ApiTask;
import app.net.callback.BaseResponseHandler;
import app.util.RequestFactory;
import app.session.Session;

import money.whish.android.R;
import money.whish.android.response.ResponseFetchPrice;

public class FetchPriceRunnable implements Runnable {
    public final CreditCardsFragment parent;
    public final ResponseFetchPrice priceResponse;

    public FetchPriceRunnable(CreditCardsFragment parent, ResponseFetchPrice priceResponse) {
        this.parent = parent;
        this.priceResponse = priceResponse;
    }

    @Override
    public void run() {
        // Null URL data, null HTML and empty HTML all lead to the direct request branch.
        if (priceResponse.getUrlData() != null && priceResponse.getUrlData().getHtml() != null && !priceResponse.getUrlData().getHtml().isEmpty()) {

            FragmentManager fm = parent.getHostActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.fl_container, CreditCard3DSecureFragment.newInstance(priceResponse, parent.topUpRequest.getCreditCardId(), parent.topUpRequest));
            // Adding to the back stack lets Back return from the 3-D Secure page to the card form.
            ft.addToBackStack(null);
            // Allows the commit even after the activity saved its state, where commit would throw
            // an IllegalStateException.
            ft.commitAllowingStateLoss();
        } else {

            // The same topUpRequest is reused for both branches.
            ApiTask task = RequestFactory.createPriceTask( parent.topUpRequest);
            task.listener = new BaseResponseHandler<ResponseFetchPrice>(parent) {
                @Override
                public void onSuccess(ResponseFetchPrice response) {                    Session.instance.requestBalanceRefresh();

                    getHostActivity().finish();
                }
            };
            task.executeAsync();
        }
    }
}
