/*
 * Stand-in for JsBridge's BridgeWebViewClient (not served): hands the page's
 * "jsbridge://message/..." addresses to the BridgeWebView and, when a page has loaded, puts the
 * page's side of the bridge (window.WebViewJavascriptBridge) into it.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class BridgeWebViewClient extends WebViewClient {

    static final String MESSAGE_PREFIX = "jsbridge://message/";
    private static final String PAGE_SIDE = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},n=0;"
            + "function post(m){var f=document.createElement('iframe');f.style.display='none';"
            + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify(m));"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.remove();},0);}"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){handlers[k]=f;},"
            + "callHandler:function(k,d,f){var m={handlerName:k,data:d};"
            + "if(f){m.callbackId='page_'+(++n);callbacks[m.callbackId]=f;}post(m);},"
            + "send:function(d,f){this.callHandler(null,d,f);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var r=function(d){if(m.callbackId)post({responseId:m.callbackId,responseData:d});};"
            + "var h=handlers[m.handlerName||'_default'];if(h)h(m.data,r);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(MESSAGE_PREFIX)) {
            try {
                webView.handleMessage(URLDecoder.decode(url.substring(MESSAGE_PREFIX.length()), "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException e) {
                throw new IllegalArgumentException("bad bridge message: " + url, e);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // JsBridge loads this script from an assets file; this stub builds it inline.
        view.loadUrl(PAGE_SIDE);
    }
}
