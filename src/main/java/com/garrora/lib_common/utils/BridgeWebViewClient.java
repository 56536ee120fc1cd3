package com.garrora.lib_common.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * WebViewClient of a BridgeWebView: defines the JS bridge in each page once it has loaded.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each page load starts a fresh JS context, so the bridge script must be injected again
        // after every page finishes.
        webView.injectBridgeScript();
    }
}
