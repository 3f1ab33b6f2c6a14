/*
 * Hosts a web page in a bridge-enabled WebView and lets the page drive native features. initView
 * configures the WebView, its client and the menu popup, then initJS registers the named handlers
 * that page script calls, most of which forward to the presenter. initData reads the launch
 * intent, sets up the title bar and menus, and loads the URL with the login token set as a cookie.
 * The presenter calls back through the view methods to run page handlers, open sheets or start
 * activities, and their results return through onActivityResult and takeSuccess. The back button,
 * back key and finish button walk the page history before closing the activity.
 */
package com.ixnetec.witpark.features.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.ToastUtil;
import com.ixnetec.witpark.R;
import com.ixnetec.witpark.features.main.contract.NextWVContract;
import com.ixnetec.witpark.features.main.presenter.NextWebViewPresenter;
import com.cydavio.library.app.BaseApplication;
import com.cydavio.library.mvp.BaseMvpTakePhotoActivity;
import com.cydavio.library.utils.CollectionUtil;
import com.cydavio.library.utils.CustomHelper;
import com.cydavio.library.utils.LogUtil;
import com.cydavio.library.utils.MediaUtility;
import com.cydavio.library.utils.NetworkUtil;
import com.cydavio.library.utils.OpenFileWebChromeClient;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jph.takephoto.model.TResult;
import com.velbevio.commonbusiness.common.YqCommonConfig;
import com.velbevio.commonbusiness.common.bean.Menus;
import com.velbevio.commonbusiness.common.bean.Share;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.common.bean.TitleBean;
import com.velbevio.commonbusiness.common.constants.AppConfig;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.commonbusiness.feautre.adapter.MenuAdapter;
import com.velbevio.commonbusiness.feautre.other.CaptureActivity;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class NextWVActivity extends BaseMvpTakePhotoActivity<NextWVContract.View, NextWebViewPresenter>
        implements View.OnClickListener, ActionSheet.ActionSheetListener,
        AdapterView.OnItemClickListener,NextWVContract.View {

    /**
     * Bound in initView; onDestroy destroys the view and clears this field.
     */
    BridgeWebView mWebView;
    TextView mTitle;
    private String mUrl;
    private String mSessionId;


    /**
     * Created in initVariable; the photo sheet's permission callbacks call it, so it must exist
     * before that sheet is shown.
     */
    private CustomHelper customHelper;
    /**
     * Chrome client that holds the page's pending file-chooser callbacks; onActivityResult answers
     * them and then clears them.
     */
    private OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
    /**
     * title
     */
    private TitleBean mTitleBean;
    private RelativeLayout mTitleRl;
    private ImageView mOtherIv;
    private TextView mFinishTv;
    private ListView mMenuLv;
    private TextView mShareTv;
    private MenuAdapter mMenuAdapter;
    /**
     * Drop-down holding mMenuLv, shown under other_iv when the page declares more than one menu.
     */
    private PopupWindow popupWindow;
    /**
     * Filled only by openShare, from the JSON stored under the preferences key shareContent.
     */
    private Share share;
    /**
     * URL of the last load error; while it is empty, refresh reloads mUrl instead.
     */
    String mFailingUrl = "";


    /**
     * The cookie is written before loadUrl so that the first request already carries the token.
     */
    private void loadUrl(WebView webView, String url) {
        setCookie(webView);
        webView.loadUrl(url);
    }

    /**
     * Only acts when logged in, and overwrites mSessionId on every call: a stored appToken of abc
     * gives the cookie appToken=abc for AppConfig.IP_PORT.
     */
    private void setCookie(WebView webView) {
        if (BaseApplication.getInstance().isLogined()) {
            mSessionId = "appToken=" + SPUtils.getInstance("LOOK").getString("appToken");
            // Before Lollipop, CookieSyncManager must be created before CookieManager is used and
            // synced afterwards; later API levels persist the cookie with flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 同步cookie,保存用户的sessionid
                CookieSyncManager.createInstance(webView.getContext());
                CookieManager manager = CookieManager.getInstance();
                manager.setAcceptCookie(true);
                manager.setCookie(AppConfig.IP_PORT, mSessionId);
                CookieSyncManager.getInstance().sync();
            } else {
                // 同步cookie,保存用户的sessionid
                CookieManager manager = CookieManager.getInstance();
                manager.setAcceptCookie(true);
                manager.setCookie(AppConfig.IP_PORT, mSessionId);
                manager.flush();
            }
        }
    }

    @Override
    public void callWebViewSkip(String data) {
        // Sends data to the page's appSkipPage handler; when the page answers, the LASTLOOK
        // preferences are cleared.
        mWebView.callHandler("appSkipPage", data, response -> {
            //成功的回调
            SPUtils.getInstance("LASTLOOK").clear();
        });
    }

    @Override
    public void callAppSkipPage(String data) {
        // Calls the same page handler as callWebViewSkip, but shows the page's reply as a toast
        // and clears nothing.
        mWebView.callHandler("appSkipPage", data, value -> ToastUtil.show(this, value));
    }

    @Override
    public void showActionSheet() {
        // The theme is set before building so that the sheet takes the iOS7 style; the choices map
        // to index 0 (camera) and index 1 (album) in onOtherButtonClick.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "从相册选择")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void goToFaceAuthView(String data) {
        // Passes data to the page's face-auth handler and only logs the reply.
        mWebView.callHandler("AppJumpFaceAuthYqb", data, Logger::d);
    }

    @Override
    public void goToNextActivity(Intent intent) {
        // Request code 13 is matched in onActivityResult, which hands the result to handlePayCode.
        startActivityForResult(intent, 13);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wb_next;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 takes a photo and needs camera plus storage permission; index 1 picks from the
        // album and needs storage only. A denial does nothing, and a picture taken arrives later
        // in takeSuccess.
        switch (index) {
            case 0:
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> customHelper
                                .TakePhoto(getTakePhoto(), 0, false))
                        .onDenied(permissions -> {
                        })
                        .start();

                break;
            case 1:
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> customHelper
                                .TakePhoto(getTakePhoto(), 1, false))
                        .onDenied(permissions -> {
                        })
                        .start();

                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void initVariable() {
        customHelper = new CustomHelper();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mWebView = findViewById(R.id.event_wv);
        mTitle = findViewById(R.id.title_tv);
        findViewById(R.id.refresh_tv).setOnClickListener(this);
        // 支持javascript
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript and DOM storage serve the bridge and the page scripts; the app cache is
        // capped at 8 MB (1024*1024*8 bytes) in the app's cache dir, and a private database dir is
        // used.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String databasePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setDefaultHandler(new DefaultHandler());
        // Exposes a JavaScriptInterface object to page script under the global name cydavio,
        // alongside the bridge handlers that initJS registers.
        mWebView.addJavascriptInterface(new JavaScriptInterface("zjnzhyq", "Velbevio-witpark"), "cydavio");
        String userAgent = mWebView.getSettings().getUserAgentString();

        // Suffix added to the default user agent: type 1 with version 2.1 gives "<default>
        // Velbevio/2.1", while type 3 or any other value appends only the bare version.
        String appType = "";
        switch (YqCommonConfig.getInstance().getAppType()) {
            case "1":
                appType = " Velbevio/";
                break;
            case "2":
                appType = " Velbevio-yqb/";
                break;
            case "3":
                break;
        }

        mWebView.getSettings().setUserAgentString(userAgent + appType + AppUtils.getAppVersionName());
        mTitleRl = (RelativeLayout) findViewById(R.id.title_rl);
        mOtherIv = (ImageView) findViewById(R.id.other_iv);
        mFinishTv = (TextView) findViewById(R.id.finish_tv);
        mShareTv = findViewById(R.id.share_tv);
        mOtherIv.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
        mShareTv.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        View menuView = LayoutInflater.from(this).inflate(R.layout.pop_menu, null);
        // Focusable popup inflated from pop_menu; initData fills its list adapter from the title
        // bean's menus.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 菜单列表
        mMenuLv = menuView.findViewById(R.id.menu_lv);
        mMenuAdapter = new MenuAdapter(this);
        mMenuLv.setAdapter(mMenuAdapter);
        mMenuLv.setOnItemClickListener(this);
        popupWindow.setTouchable(true);
        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        popupWindow.setBackgroundDrawable(dw);
        // 4.3及以下的webview的支持
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and below, stops the WebView from offering to store passwords.
            mWebView.getSettings().setSavePassword(false);
        }
        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        // Subclasses the bridge's client, and each override calls super so the bridge's own URL
        // and page handling keeps working.
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.info(WebViewActivity.class, "WebViewActivity shouldOverrideUrlLoading url:" + url);
                // 电话
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    dissmissLoadingDialog();
                    return true;

                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    //alipays:相当于scheme，表示支付宝，支付宝app支付跳转
                    try {
                        NextWVActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {//避免没有安装支付宝 应用Crash
                        new AlertDialog.Builder(NextWVActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", (dialog, which) -> {
                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
                            NextWVActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));

                        }).setNegativeButton("取消", null).show();
                    }

                    dissmissLoadingDialog();
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
                if (NetworkUtil.isNetworkAvaiable(NextWVActivity.this)) {
                    // The page asks to close by putting appWebviewClose, one separator and one
                    // digit in the URL: for ...appWebviewClose=1, the character at offset 15+1
                    // past the marker is 1, so the activity finishes with RESULT_OK and the URL in
                    // extra:url. Any other digit leaves the page open.
                    if (url.contains("appWebviewClose")) {
                        //关闭页面
                        int start = url.indexOf("appWebviewClose");
                        String substring = url.substring(start + "appWebviewClose".length() + 1, start + "appWebviewClose".length() + 2);
                        int result = Integer.valueOf(substring).intValue();
                        if (result == 1) {

                            Intent intent = new Intent();
                            // 设置结果，并进行传送
                            intent.putExtra("extra:url", url);
                            NextWVActivity.this.setResult(RESULT_OK, intent);

                            NextWVActivity.this.finish();

                        }
                    } else {
                        findViewById(R.id.no_conect_layout).setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The title bar text follows the loaded document's title.
                mTitle.setText(view.getTitle());
                dissmissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Remembers the failing URL for the refresh button and swaps the WebView for the
                // offline layout.
                mFailingUrl = failingUrl;
                dissmissLoadingDialog();
                findViewById(R.id.no_conect_layout).setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        // Long presses are routed to handleSavePicture, which decides whether a save sheet
        // appears.
        mWebView.setOnLongClickListener(v -> handleSavePicture((WebView) v));

        initJS();
    }

    /**
     * js 注册 方法
     */
    private void initJS() {
        // 保存截图
        mWebView.registerHandler("AppStartLogo", (data, function) -> getPresenter().handleStartLogo(data, function));
        // 获取相册图片
        mWebView.registerHandler("AppGetPicturesGallery", (data, function) -> getPresenter().handleGetPictureGallery(data, function));

        // 注销登录
        mWebView.registerHandler("appLogout", (data, function) -> getPresenter().handleAppLogout(data, function));

        // 获取token
        mWebView.registerHandler("appGetToken", (data, function) -> getPresenter().handleGetAppToken(data, function));

        // 注销并删除缓存数据
        mWebView.registerHandler("appLogoutDeleteData", (data, function) -> getPresenter().handleLogoutDeleteData(data, function));

        // 获取用户站点
        mWebView.registerHandler("appGetUserSite", (data, function) -> getPresenter().handleGetUserSite(data, function));

        // 应用商店
        mWebView.registerHandler("appSkipToAppStore", (data, function) -> {
            // This handler does not pass the callback on, so the presenter receives only the data.
            getPresenter().handleAppSkipToAppStore(data);
        });

        // app服务崩溃
        mWebView.registerHandler("appMakeCrash", (data, function) -> getPresenter().handleAppMakeCrash(data, function));

        // 站点切换
        mWebView.registerHandler("appSiteSwitch", (data, function) -> getPresenter().handleSwitchSite(data, function));

        // 跳转到APP内设置界面
        mWebView.registerHandler("MS_UserSetting", (data, function) -> getPresenter().handleToSettingActivity(data, function));

        // 跳转页面
        mWebView.registerHandler("appTarget", (data, function) -> getPresenter().handleTargetToNextActivity(data, function));

        // 扫一扫
        mWebView.registerHandler("appQRCodeScan", (data, function) -> {
            // Starts the scanner with this class as extra:jump_class; the page's callback is not
            // used.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("extra:jump_class", NextWVActivity.class);
            ActivityUtils.startActivity(intent);
        });

        // 分享
        mWebView.registerHandler("appShare", (data, function) -> getPresenter().handleAppShare(data, function));

        // 翼起保 扫身份证
        mWebView.registerHandler("AppScanIdCardYqb", (data, function) -> getPresenter().handleAppScanIdCard(data, function));

        // 翼起保 修改头像
        mWebView.registerHandler("AppChangHeadImgYqb", (data, function) -> getPresenter().handleAppChangeHeadImgYqb(data, function));
    }

    /**
     * 图片保存
     */
    private boolean handleSavePicture(WebView view) {
        // The hit test reports what lay under the long press; for an image, getExtra holds the
        // image URL, which index 0 of the sheet passes to saveImgToGallery.
        WebView.HitTestResult result = view.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            setTheme(R.style.ActionSheetStyleiOS7);
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setCancelableOnTouchOutside(true).setOtherButtonTitles("保存图片")
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            switch (index) {
                                case 0:
                                    getPresenter().saveImgToGallery(result.getExtra());
                                    break;
                            }
                        }
                    }).show();
        }
        // Every long press is consumed, including non-image ones, so the WebView's own long-press
        // handling never runs.
        return true;
    }

    @Override
    public void initData() {
        // extra:url is the fallback; a title bean, when present, replaces it with its own url and
        // controls the toolbar and menus. This must run after initView, which creates the views
        // and the adapter used here.
        mUrl = getIntent().getStringExtra("extra:url");
        mTitleBean = getIntent().getParcelableExtra("extra:title_item");
        if (mTitleBean != null) {
            mUrl = mTitleBean.url;
            if (mTitleBean.appTooleBar == 1) {
                mTitleRl.setVisibility(View.VISIBLE);
            } else {
                mTitleRl.setVisibility(View.GONE);
            }

            if (!CollectionUtil.isEmpty(mTitleBean.menus)) {
                // A single menu shows the share text directly, while two or more show the overflow
                // icon that opens the popup; INVISIBLE keeps the hidden view's space in the
                // layout.
                if (mTitleBean.menus.size() == 1) {
                    mShareTv.setVisibility(View.VISIBLE);
                    mOtherIv.setVisibility(View.INVISIBLE);
                } else {
                    mShareTv.setVisibility(View.INVISIBLE);
                    mOtherIv.setVisibility(View.VISIBLE);
                }
                // The adapter receives only menu names, and onItemClick just closes the popup.
                for (Menus menus : mTitleBean.menus) {
                    mMenuAdapter.addString(menus.name);
                }
            }
        }
        // 加载网页
        loadUrl(mWebView, mUrl);
    }

    @Override
    public void actionFinish(View view) {
        super.actionFinish(view);
        // With page history left, this only reveals the finish text instead of closing; no goBack
        // happens here.
        if (mWebView.canGoBack()) {
            mFinishTv.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Steps back through the page history and reveals finish_tv so the user can close
                // in one tap; with no history, the activity closes.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mFinishTv.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.other_iv:
                popupWindow.showAsDropDown(v);
                break;
            case R.id.finish_tv:
                finish();
                break;
            case R.id.refresh_tv:
                // Reloads the failing URL if there is one, otherwise mUrl. The offline layout is
                // shown here and stays until onPageStarted, with the network available, hides it
                // again.
                if (ObjectUtils.isNotEmpty(mFailingUrl)) {
                    mWebView.loadUrl(mFailingUrl);
                } else {
                    mWebView.loadUrl(mUrl);
                }
                findViewById(R.id.no_conect_layout).setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                break;

            case R.id.share_tv:
                // Nothing to share until the page has sent its content (appShare).
                if (share == null) {
                    break;
                }
                OnekeyShare oks = new OnekeyShare();
                // Each name in Share.platformList that the first menu's content does not list is
                // mapped to its ShareSDK platform and hidden. For example, content [onMenuShareQQ]
                // keeps QQ and hides every other mapped name in the list. Empty content hides
                // nothing.
                if (!CollectionUtil.isEmpty(share.menus.get(0).content)) {
                    List<String> content = share.menus.get(0).content;
                    for (int i = 0; i < Share.platformList.size(); i++) {
                        String platform = Share.platformList.get(i);
                        if (!content.contains(platform))
                            switch (platform) {
                                case "onMenuShareTimeline":
                                    oks.addHiddenPlatform("WechatMoments");
                                    break;
                                case "onMenuShareAppMessage":
                                    oks.addHiddenPlatform("Wechat");
                                    break;
                                case "onMenuShareQQ":
                                    oks.addHiddenPlatform("QQ");
                                    break;
                                case "onMenuShareQZone":
                                    oks.addHiddenPlatform("QZone");
                                    break;
                                case "onMenuSharSina":
                                    oks.addHiddenPlatform("SinaWeibo");
                                    break;
                            }

                    }
                }
                oks.disableSSOWhenAuthorize();
                //分享回调
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        ToastUtils.showShort("操作完成");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        ToastUtils.showShort("操作完成");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        ToastUtils.showShort("操作完成");
                    }
                });

                // Fields come from the parsed shareContent, and the same url serves as both the
                // title link and the share link.
                oks.setTitle(share.shareContent.title);
                oks.setTitleUrl(share.shareContent.url);
                oks.setText(share.shareContent.content);
                oks.setImageUrl(share.shareContent.imgUrl);
                oks.setUrl(share.shareContent.url);
                oks.show(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Menu items only close the popup; no action is taken for the chosen item.
        popupWindow.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors back_iv but does not reveal finish_tv, and the key is
        // always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy, and the field is cleared so that
        // later null checks see it as gone.
        if (mWebView != null) {
            mWebView.clearCache(true);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        dissmissLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results reach the presenter: 13 comes from goToNextActivity, and 1234 carries a
        // handle type, where 0 means reload via face auth and any other value means a SaveImgEven
        // under extra:img_64.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    getPresenter().handlePayCode(data);
                    break;
                case 1234:
                    int handleType = data.getIntExtra(ExtraConstants.HANDLE_TYPE, -1);
                    if (handleType == 0) {
                        getPresenter().getFaceAuthUrlThenLoad();
                    } else {
                        //保存扫到的图片
                        SaveImgEven saveImgEven = data.getParcelableExtra("extra:img_64");
                        getPresenter().saveHandleImg(saveImgEven);
                    }
                    break;
                default:
                    break;
            }
        }

        // 网页选择文件的回调
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            // There are two callback forms, a single URI and a URI array, and whichever is set
            // gets answered.
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null :
                        data.getData();
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null :
                        data.getData();
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }

            // Both are cleared so the next chooser request starts fresh and no callback is
            // answered twice.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    @NonNull
    public NextWebViewPresenter createPresenter() {
        return new NextWebViewPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    @Override
    public void takeCancel() {
        super.takeCancel();

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);

    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // A photo from either sheet option ends up here and is passed to the presenter.
        getPresenter().handlePictureTakeSuccess(result);
    }

    @Override
    public void openShare() {
        // Parses the JSON saved under shareContent in the default preferences; the share button
        // reads the result.
        share = GsonUtil.parse(SPUtils.getInstance().getString("shareContent"), Share.class);
    }

    @Override
    public void setIvImg(String img) {

    }

    @Override
    public void setIvTemp(String url) {

    }
}
