/*
 * Holds one int, whichWebView, which is 0 by default and is read and set through accessors.
 */
package com.velbevio.commonbusiness.common.event;

public class FaceAuthEven {

    private   int whichWebView;


    public int getWhichWebView() {
        return whichWebView;
    }

    public void setWhichWebView(int whichWebView) {
        this.whichWebView = whichWebView;
    }
}
