/*
 * Stand-in for JsBridge's BridgeWebView (not served), written from this app's calls. Messages are
 * JSON: {handlerName, data, callbackId} for a call, {responseId, responseData} for an answer. The
 * page sends them as "jsbridge://message/<url-encoded JSON>" addresses, which BridgeWebViewClient
 * hands to handleMessage; this side sends them to the page as javascript: loads of
 * WebViewJavascriptBridge._handleMessageFromNative, the script that the client puts in the page.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int lastCallbackId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler of that name; its answer comes back to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String callbackId = "native_" + (++lastCallbackId);
                callbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message);
    }

    /** Sends data to the page's default handler. */
    public void send(String data) {
        callHandler(null, data, null);
    }

    /** A message from the page: an answer to one of our calls, or a call of one of our handlers. */
    void handleMessage(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        if (message.has("responseId")) {
            CallBackFunction callback = callbacks.remove(message.getString("responseId"));
            if (callback != null) {
                callback.onCallBack(message.optString("responseData"));
            }
            return;
        }
        String callbackId = message.optString("callbackId", null);
        CallBackFunction answer = data -> {
            if (callbackId != null) {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                dispatch(response);
            }
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        (handler != null ? handler : defaultHandler).handler(message.optString("data", null), answer);
    }

    private void dispatch(JSONObject message) {
        String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        post(() -> loadUrl(script));
    }
}
