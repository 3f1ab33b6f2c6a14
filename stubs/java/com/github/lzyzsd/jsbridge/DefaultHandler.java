/*
 * Stand-in for JsBridge's DefaultHandler (not served): takes a page message that names no
 * registered handler and answers it with an empty text.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("");
    }
}
