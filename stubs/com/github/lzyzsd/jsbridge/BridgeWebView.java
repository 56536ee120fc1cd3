package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd:jsbridge is not served), only the
 * members the app calls: registerHandler, callHandler. The page side is the library's JS API,
 * window.WebViewJavascriptBridge with registerHandler(name, fn(data, respond)) and
 * callHandler(name, data, fn(response)), defined by injectBridgeScript() in each page that has
 * loaded (as the library's own web client does; the app's BridgeWebViewClient, where the app sets
 * it, does the same) and carried over addJavascriptInterface instead of the library's URL-scheme
 * queue.
 */
public class BridgeWebView extends WebView {
    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;window.WebViewJavascriptBridge={"
            + "registerHandler:function(k,f){h[k]=f},"
            + "callHandler:function(k,d,f){var id='';if(f){id='cb_'+(n++);c[id]=f}"
            + "__jsbridge.send(k,typeof d==='string'?d:JSON.stringify(d===undefined?'':d),id)},"
            + "_callback:function(id,d){var f=c[id];if(f){delete c[id];f(d)}},"
            + "_handle:function(k,d,id){var f=h[k];var r=function(x){if(id)__jsbridge.respond(id,typeof x==='string'?x:JSON.stringify(x))};"
            + "if(f){f(d,r)}else{r('')}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'))})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextId = 0;
    /**
     * Calls made before the bridge is defined in the page wait here, as the library's startup
     * messages do.
     */
    private List<String> startupCalls = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), "__jsbridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                injectBridgeScript();
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        String id = "";
        if (callBack != null) {
            id = "native_" + (nextId++);
            callbacks.put(id, callBack);
        }
        String call = "WebViewJavascriptBridge._handle(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ")";
        if (startupCalls != null) {
            startupCalls.add(call);
        } else {
            evaluateJavascript(call, null);
        }
    }

    /**
     * Defines window.WebViewJavascriptBridge in the current page.
     */
    public void injectBridgeScript() {
        evaluateJavascript(SCRIPT, null);
        if (startupCalls != null) {
            List<String> calls = startupCalls;
            startupCalls = null;
            for (String call : calls) {
                evaluateJavascript(call, null);
            }
        }
    }

    private class NativeSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, response -> {
                    if (callbackId != null && !callbackId.isEmpty()) {
                        evaluateJavascript("WebViewJavascriptBridge._callback(" + JSONObject.quote(callbackId) + ","
                                + JSONObject.quote(response == null ? "" : response) + ")", null);
                    }
                });
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                CallBackFunction callBack = callbacks.remove(callbackId);
                if (callBack != null) {
                    callBack.onCallBack(data);
                }
            });
        }
    }
}
