/*
 * Routes navigation for the WebView in WebViewActivity. Dial links and URLs starting with alipays:
 * or alipay are sent to other apps, and every other URL goes to the bridge client. Page start,
 * finish and error callbacks drive the activity's loading dialog and offline layout. The class
 * reads and writes the activity's package-private mWebView, noConectLayout and mFailingUrl.
 */
package com.ixnetec.witpark.features.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.cydavio.library.utils.LogUtil;
import com.cydavio.library.utils.NetworkUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.orhanobut.logger.Logger;

class ActivityWebViewClient extends BridgeWebViewClient {


    final WebViewActivity activity;

    ActivityWebViewClient(WebViewActivity webViewActivity, BridgeWebView webView) {
        super(webView);
        activity = webViewActivity;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.info(WebViewActivity.class, "WebViewActivity shouldOverrideUrlLoading url:" + url);
        // ACTION_DIAL only opens the dialer with the number filled in. Returning true keeps the
        // WebView from loading the tel: URL, and the loading dialog is dismissed because no page
        // load follows.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);
            activity.dissmissLoadingDialog();
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            // 如果连接以这些协议开始说明要调用支付宝
            // 如果手机没有安装支付宝，这里会抛出异常
            try {
                // startActivity throws when no installed app handles this scheme. The catch then
                // offers an install prompt whose positive button opens the download page in a
                // browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", (dialog, which) -> {
                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    alipayUrl));
                        }).setNegativeButton("取消", null).show();
            }
            activity.dissmissLoadingDialog();
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            // 说明是微信支付
        }
        // Every other URL, including the weixin pay prefix above, goes to BridgeWebViewClient, so
        // bridge messages and ordinary links keep working.
        return super.shouldOverrideUrlLoading(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoadingDialog();
        // The offline layout is hidden only when a network is available; otherwise the state left
        // by onReceivedError stays.
        if (NetworkUtil.isNetworkAvaiable(activity)) {
            activity.noConectLayout.setVisibility(View.GONE);
            activity.mWebView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dissmissLoadingDialog();
        // The presenter's token callback runs after every finished page, including reloads and
        // back navigation.
        activity.getPresenter().callBackToken();
        Logger.d("onPageFinished = " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.d("onReceivedError = " + failingUrl);
        // Records the failing URL on the activity, then swaps the WebView for the offline layout.
        activity.mFailingUrl = failingUrl;
        activity.dissmissLoadingDialog();
        activity.noConectLayout.setVisibility(View.VISIBLE);
        activity.mWebView.setVisibility(View.GONE);
    }

}
