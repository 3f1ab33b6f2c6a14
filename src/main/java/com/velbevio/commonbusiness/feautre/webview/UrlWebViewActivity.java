/*
 * Shows a web page in a BridgeWebView whose JavaScript can exchange messages with the app, loading
 * the URL passed in the launching Intent. findView binds the views and configures settings, the
 * user agent and a WebViewClient. The client sends tel: links to the dialer, and on a load error
 * it swaps the page for a no-connection layout. initialize then reads the intent extras, sets a
 * title, loads the page and registers bridge handlers; it uses mTitleTv and mWebView, so it only
 * works after findView has bound them. The back button and back key step through WebView history
 * before finishing.
 */
package com.velbevio.commonbusiness.feautre.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.library.activity.BaseActivity;
import com.cydavio.library.utils.LogUtil;
import com.cydavio.library.utils.NetworkUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.velbevio.commonbusiness.R;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.umeng.analytics.MobclickAgent;

public class UrlWebViewActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitleTv;
    private BridgeWebView mWebView;
    /**
     * Read once in initialize, and loaded again on every refresh click.
     */
    private String mUrl;
    /**
     * Used only to pick the initial title; onPageFinished later replaces it with the page's own
     * title.
     */
    private int mType;


    @Override
    public void onCreate(Bundle savedInstanceState, String param) {
        // Only the layout is set here; the views are looked up later in findView.
        setContentView(R.layout.activity_url_webview);
    }

    @Override
    public void findView() {
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mWebView = (BridgeWebView) findViewById(R.id.event_wv);
        findViewById(R.id.refresh_tv).setOnClickListener(this);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must be on for the bridge to work, and DOM storage for pages that use
        // localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The page cache lives under the app's own cache directory.
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // Bridge messages that the page sends without a handler name go to this handler.
        mWebView.setDefaultHandler(new DefaultHandler());
        String ua = mWebView.getSettings().getUserAgentString();
        String userAgentAdd = "";
        // app type "1" and "2" add their own suffix, any other type adds none
        switch (YqCommonConfig.getInstance().getAppType()) {
            case "1":
                userAgentAdd = " Velbevio/";
                break;
            case "2":
                userAgentAdd = " Velbevio-yqb/";
                break;
            default:
                break;
        }
        // The result is the stock user agent, then the suffix, then versionName; with type "1" and
        // version "2.3.0" the UA ends in the type-1 suffix followed by "2.3.0", and for any other
        // type "2.3.0" is appended with no separating space.
        mWebView.getSettings().setUserAgentString(ua + userAgentAdd + getVersion());
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info(getClass(), "WebViewActivity shouldOverrideUrlLoading url:" + url);
                // Returning true stops the WebView from loading the tel: URL itself; every other
                // URL goes to BridgeWebViewClient, which picks out the bridge's own message URLs.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingProgress();
                // The page is shown again only when the network is up; otherwise whatever layout
                // is already visible stays.
                if (NetworkUtil.isNetworkAvaiable(UrlWebViewActivity.this)) {
                    findViewById(R.id.no_conect_layout).setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Replaces the type-based title that initialize set.
                mTitleTv.setText(view.getTitle());
                dismissLoadingProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissLoadingProgress();
                // On an error the no-connection layout is shown in place of the WebView, and it
                // stays until a later onPageStarted finds the network available.
                findViewById(R.id.no_conect_layout).setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    /**
     * Registers a "jsAction" handler that toasts and logs the page's data, then answers through
     * the callback.
     */
    public void test() {
        final Activity activity = this;
        mWebView.registerHandler("jsAction", (data, function) -> {
            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
            Log.i("UrlWebViewActivity", "handler = submitFromWeb, data from web = " + data);
            function.onCallBack("submitFromWeb exe, response data 中文 from Java");
        });
    }

    @Override
    public void initialize() {
        mUrl = getIntent().getStringExtra("extra:url");//从java中传递的url
        // A missing extra defaults to 0, so it gets the type-0 title.
        mType = getIntent().getIntExtra("extra:type", 0);
        switch (mType) {
            case 0:
                mTitleTv.setText("扫描");
                break;
            case 1:
                mTitleTv.setText("广告");
                break;
            case 2:
                mTitleTv.setText("协议");
                break;
            default:
                break;
        }
        //test


        test();
        mWebView.loadUrl(mUrl);
        final Activity activity = this;
        mWebView.registerHandler("jsAction", (data, function) -> {
            Toast.makeText(activity, data, Toast.LENGTH_SHORT).show();
            function.onCallBack("submitFromWeb exe, response data 中文 from Java");
        });
        // Calls the page-side handler "testJavascriptHandler" with "a" and toasts whatever the
        // page sends back.
        mWebView.callHandler("testJavascriptHandler", "a", data -> Toast.makeText(activity, data, Toast.LENGTH_SHORT).show());
        // Sent with no handler name, so the page's default handler receives it.
        mWebView.send("hello");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            // The back icon follows the same rule as the hardware back key in onKeyDown.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.refresh_tv) {
            mWebView.loadUrl(mUrl);
            // A refresh hides the page behind the no-connection layout; onPageStarted shows the
            // page again if the network is available.
            findViewById(R.id.no_conect_layout).setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            // The back key is always consumed here, so the framework's default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Passing true also clears the disk cache. The view is detached from its parent before
            // destroy().
            mWebView.clearCache(true);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start and page-end calls are paired across onResume and onPause, so analytics
        // time only the span while this screen is in the foreground.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Returns the versionName of this app's package, or "0" if the lookup throws.
     */
    public String getVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }


}
