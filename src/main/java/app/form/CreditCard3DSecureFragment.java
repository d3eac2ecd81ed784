/*
 * Hosts a 3-D Secure web page and watches its links for the callback URL that came with the
 * fetched price. newInstance stores all payment details in the arguments bundle. When a link
 * starts with the callback URL, handleTelLink hands those stored details to the host. onAttach
 * binds the host as the callback and onDetach clears it, so results are only delivered while the
 * fragment is attached.
 */
package app.form;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import money.whish.android.request.RequestBaseSale;
import money.whish.android.response.ResponseFetchPrice;

public class CreditCard3DSecureFragment extends WebViewFragment {

    /**
     * Set in onAttach and cleared in onDetach; handleTelLink calls it directly, so link handling
     * assumes the fragment is attached.
     */
    public ThreeDSecureCallback callback;

    public interface ThreeDSecureCallback {
        void onSecureResult(String id, long cardId, long price, RequestBaseSale topupRequest);
    }

    /**
     * Every value handleTelLink later reports comes from this bundle, not from the link.
     * "forTopup" is always true here, and the callback prefix is read back under the key
     * "callback".
     */
    public static Fragment newInstance(ResponseFetchPrice response, long cardId, RequestBaseSale topupRequest) {
        Fragment f = new CreditCard3DSecureFragment();
        Bundle b = new Bundle();
        long price = response.getPrice();
        b.putString("id", response.getUrlData().getId());
        b.putLong("cardId", cardId);
        b.putBoolean("forTopup", true);
        b.putLong("price", price);
        b.putSerializable("topup", topupRequest);
        b.putString("link", response.getUrlData().getHtml());
        b.putString("callback", response.getUrlData().getCallback());
        f.setArguments(b);
        return f;
    }

    @Override
    public boolean handleTelLink(WebView view, String link) {
        // The superclass gets the first chance at each link; only links it declines are compared
        // with the callback prefix.
        boolean telHandled = super.handleTelLink(view, link);
        if (!telHandled) {
            String callbackPg = getArguments().getString("callback");
            // the payment page redirected to the callback URL: hand the result to the host
            if (link.startsWith(callbackPg)) {
                // Reports the link as handled, so the callback page itself is not followed.
                callback.onSecureResult(getArguments().getString("id"), getArguments().getLong("cardId"), getArguments().getLong("price"), (RequestBaseSale) getArguments().getSerializable("topup"));
                return true;
            }
        }
        return telHandled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ThreeDSecureCallback) {
            callback = (ThreeDSecureCallback) context;
        } else {
            // Attaching to a host that cannot receive the result fails at once rather than later
            // at the callback.
            throw new RuntimeException(context + " must implement CreditCardPaymentFragment3DSecureCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
