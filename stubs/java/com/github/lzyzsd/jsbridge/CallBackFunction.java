/*
 * Stand-in for JsBridge's CallBackFunction (not served): carries an answer to the other side.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
