/*
 * Shows an HTML string, passed as the "link" argument, in a WebView built in code with JavaScript
 * and DOM storage enabled. Back goes back through web history while there is any. Page start and
 * finish show and hide the loader of the host, which must be a LocationActivity because it is cast
 * without a check. tel: links are turned into phone calls once CALL_PHONE is granted. The WebView
 * is paused and resumed with the fragment and destroyed in onDestroy.
 */
package app.form;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.location.LocationActivity;

public class WebViewFragment extends Fragment {
    public WebView webView;

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments().getString("link");
        if (webView != null) {
            // The argument is loaded as text/html markup in UTF-8, not fetched as an address.
            // getArguments() must be non-null here.
            webView.loadDataWithBaseURL("",
                    getArguments().getString("link"),
                    "text/html",
                    "UTF-8",
                    "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A WebView left over from an earlier view creation is destroyed before it is replaced.
        if (webView != null)
            webView.destroy();
        try {
            webView = new WebView(getActivity());
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down of Back is consumed, and only when there is history; otherwise
                    // false lets the activity handle the key.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });

            // Passing true also clears the disk cache, so each open starts without cached
            // resources.
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Wide viewport makes the page's viewport meta tag take effect.
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The activity check covers callbacks that arrive after the fragment is
                    // detached.
                    if (getActivity() != null)
                        ((LocationActivity) getActivity()).hideLoader();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (getActivity() != null)
                        ((LocationActivity) getActivity()).showLoader();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    // The older string overload and the Lollipop request overload both route
                    // through handleTelLink, so tel: links are caught on every API level.
                    if (handleTelLink(view, link)) return true;
                    return super.shouldOverrideUrlLoading(view, link);
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    request.getUrl().toString();
                    request.getMethod();
                    if (handleTelLink(view, request.getUrl().toString()))
                        return true;


                    return super.shouldOverrideUrlLoading(view, request.getUrl().toString());
                }

            });
            return webView;
        } catch (Exception e) {
            // Any failure while building the WebView closes the host activity and returns no view.
            if (getActivity() != null)
                getActivity().finish();
        }
        return null;
    }

    /**
     * Returns true for every tel: link, so the WebView never loads it. Without CALL_PHONE it only
     * requests the permission, so that tap is not dialled; with it, ACTION_CALL dials directly
     * without the dialer step.
     */
    public boolean handleTelLink(WebView view, String link){
        if (link.startsWith("tel:")) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            } else {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(link)));
            }
            return true;
        }
        return false;
    }
    @Override
    public void onPause() {
        // Pauses WebView work such as timers and media while the fragment is not visible.
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        // The WebView is resumed before super.onResume, the reverse order of onPause.
        if (webView != null)
            webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The reference is cleared after destroy so later lifecycle calls skip the destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Hides the loader in case a page was still loading when the fragment left.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((LocationActivity) getActivity()).hideLoader();
    }

}
