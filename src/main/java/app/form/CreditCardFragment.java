/*
 * WebView payment fragment that tells its host activity when the page navigates to the callback
 * URL held in its arguments. onAttach requires the context to implement CreditCardFragmentCallback
 * and throws otherwise. onDetach clears the reference.
 */
package app.form;

import android.content.Context;
import android.webkit.WebView;

public class CreditCardFragment extends WebViewFragment2 {
    public CreditCardFragmentCallback callback;

    public interface CreditCardFragmentCallback {
        void onCallbackUrl(long j, String str);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CreditCardFragmentCallback) {
            this.callback = (CreditCardFragmentCallback) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement CreditCardFragmentCallback");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public boolean handleTelLink(WebView view, String url) {
        boolean handled = super.handleTelLink(view, url);
        // Base handling comes first. Only URLs the base class leaves unhandled and that begin with
        // the "callback" argument go to the host together with the "id" argument, and returning
        // true ends handling. A missing "callback" entry makes startsWith throw.
        if (handled || !url.startsWith(getArguments().getString("callback"))) {
            return handled;
        }
        this.callback.onCallbackUrl(getArguments().getLong("id"), url);
        return true;
    }
}
