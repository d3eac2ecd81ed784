/*
 * When the info panel's animation ends, it switches the info button to a close icon and loads the
 * voucher item's help URL into the panel's WebView. The attached client keeps only that exact URL
 * inside the WebView and sends every other link to an external ACTION_VIEW activity. It shows the
 * panel's progress view while pages load and hides it when they finish.
 */
package app.form;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import money.whish.android.R;

public class HelpAnimationListener implements Animation.AnimationListener {
    public final VoucherItemFragment fragment;
    public HelpAnimationListener(VoucherItemFragment voucherItemFragment){
        fragment=voucherItemFragment;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The close icon is set before loading, so it appears even if the page fails.
        fragment.infoButton.setImageResource(R.drawable.ic_close);
        WebView webview = fragment.infoPanel.findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Progress is shown only when the page's original URL differs from the help URL.
                if (!fragment.item.getData().getHelp().equals(view.getOriginalUrl())) {
                    fragment.infoPanel.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on every finished load, whatever the URL.
                fragment.infoPanel.findViewById(R.id.progress).setVisibility(View.GONE);
            }

            // Request-based overload; the String overload below applies the same rule for the
            // older callback form.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Exact string match only: the help URL with any change, such as an added query or
                // fragment, counts as external and leaves the WebView.
                if (fragment.item.getData().getHelp().equals(request.getUrl().toString())) {
                    // Defers to the default client, so the help page itself loads in place.
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    openExternalUrl(request.getUrl());
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (fragment.item.getData().getHelp().equals(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    openExternalUrl(Uri.parse(url));
                    return true;
                }
            }

            // If starting the activity fails, for example when no app handles the URI, the error
            // is logged and a short toast is shown instead of propagating.
            public final void openExternalUrl(Uri url) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(url);
                    fragment.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(fragment.getContext(), R.string.unable_to_open_url, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The client is installed before this load, so the first page already goes through the
        // rules above.
        webview.loadUrl(fragment.item.getData().getHelp());
        webview.getOriginalUrl();
    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
