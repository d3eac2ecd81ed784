/*
 * Shows the page given in the "link" argument inside a WebView built in code, with JavaScript and
 * DOM storage on. Page loads show and hide the host LocationActivity's loader, Back steps through
 * the page history, and tel: links either place a call or ask for the call permission. The WebView
 * is created in onCreateView, loaded in onViewCreated, paused and resumed with the fragment, and
 * destroyed in onDestroy.
 */
package app.form;

import androidx.core.content.ContextCompat;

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

import androidx.fragment.app.Fragment;

import app.location.LocationActivity;

public class WebViewFragment2 extends Fragment {

    public WebView webView;


    /**
     * Use this factory, because onViewCreated reads "link" from the arguments without a null
     * check.
     */
    public static Fragment newInstance(String link) {

        Bundle args = new Bundle();
        args.putString("link", link);
        Fragment fragment = new WebViewFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true for every tel: URL, so the WebView never loads it. Without CALL_PHONE, the
     * permission is requested under code 1 and no call is placed for that tap. Other URLs return
     * false.
     */
    public boolean handleTelLink(WebView view, String url) {
        if (url.startsWith("tel:")){
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[] { Manifest.permission.CALL_PHONE },
                        1);
                return true;
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A WebView left from an earlier view creation is destroyed before it is replaced.
        if (webView != null) webView.destroy();
        try {
            webView = new WebView(getActivity());

            webView.setOnKeyListener(new View.OnKeyListener() {


                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed on key-down only while the page has history. Otherwise
                    // false lets the host handle the key.
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        WebView webView = (WebView) v;

                        switch(keyCode) {
                            case KeyEvent.KEYCODE_BACK: {
                                if(webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                            }
                        }
                    }

                    return false;
                }
            });

            // Passing true also removes the disk-cached files, so each new view starts without
            // cached resources.
            webView.clearCache(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Page callbacks can arrive after the fragment is detached, hence the null
                    // check. The cast requires a LocationActivity host.
                    if (getActivity() != null)
                        ((LocationActivity) getActivity()).hideLoader();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (getActivity() != null)
                        ((LocationActivity) getActivity()).showLoader();
                }

                // Both overloads send tel: links to handleTelLink and otherwise return the default
                // result, which lets the WebView load the URL itself.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (handleTelLink(view, url)) return true;

                    super.shouldOverrideUrlLoading(view, url);
                    return super.shouldOverrideUrlLoading(view,url);
                }

                // This is the request-based variant. Its URL string goes through the same tel:
                // check.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    if (handleTelLink(view, request.getUrl().toString())) return true;

                    super.shouldOverrideUrlLoading(view,request.getUrl().toString());
                    return super.shouldOverrideUrlLoading(view,request.getUrl().toString());
                }
            });

            return webView;
        } catch (Exception e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the field after destroying the view lets the null checks elsewhere skip the
        // destroyed view.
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

    @Override
    public void onDetach() {
        super.onDetach();
        ((LocationActivity) getActivity()).hideLoader();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();

    }

    @Override
    public void onResume() {

        if (webView != null) webView.onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState);
        getArguments().getString("link");
        // webView is null when creation failed in onCreateView, and then no load is attempted.
        if (webView != null) webView.loadUrl(getArguments().getString("link"));
    }
}
