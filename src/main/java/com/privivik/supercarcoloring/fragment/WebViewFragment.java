/*
 * Shows a single web page: the address is stored by newInstance, and each onCreateView builds a
 * fresh WebView and starts loading it.
 */
package com.privivik.supercarcoloring.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads one address in a WebView; links open in the same view.
 */
public class WebViewFragment extends BaseFragment {

    private String mUrl;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        // Kept in a field, not in arguments, so only the instance built here carries the address.
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(mActivity);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mUrl);
        return webView;
    }
}
