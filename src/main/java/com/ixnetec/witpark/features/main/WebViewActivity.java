/*
 * Hosts the app's main page in a BridgeWebView and acts as the MVP view for WebViewPresenter,
 * which does most of the work. initView configures the WebView, its clients and long-press image
 * saving. initData requests permissions, asks the presenter to load the site and registers the
 * JavaScript bridge handlers. Page script reaches native code through named handlers that pass
 * their data and reply function to the presenter, and the presenter reaches the page through
 * methods such as callAppGetTokenJs that call page handlers. Photo, file-chooser and sub-activity
 * results return through takeSuccess and onActivityResult, while ActivityWebViewClient shares
 * mWebView, noConectLayout and mFailingUrl with this class.
 */
package com.ixnetec.witpark.features.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baoyz.actionsheet.ActionSheet;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ixnetec.witpark.R;
import com.ixnetec.witpark.common.App;
import com.ixnetec.witpark.features.main.contract.WebViewContract;
import com.ixnetec.witpark.features.main.presenter.WebViewPresenter;
import com.cydavio.library.mvp.BaseMvpTakePhotoActivity;
import com.cydavio.library.utils.CustomHelper;
import com.cydavio.library.utils.DialogUtil;
import com.cydavio.library.utils.FileChooseUtil;
import com.cydavio.library.utils.MediaUtility;
import com.cydavio.library.utils.OpenFileWebChromeClient;
import com.cydavio.library.utils.ToastUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbevio.commonbusiness.common.TakePhotoDialog;
import com.velbevio.commonbusiness.common.app.DownloadReceiver;
import com.velbevio.commonbusiness.common.app.OnLocationListener;
import com.velbevio.commonbusiness.common.bean.Share;
import com.velbevio.commonbusiness.common.constants.AppConfig;
import com.velbevio.commonbusiness.common.constants.ExtraConstants;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.event.AppShare;
import com.velbevio.commonbusiness.common.event.SaveImgEven;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.feautre.other.CaptureActivity;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The ActionSheetListener methods here serve only the camera/gallery sheet from showActionSheet.
 * The image-save sheet uses SaveImageActionSheetListener, so index 0 here always means the camera.
 */
@SuppressLint("JavascriptInterface")
@Route(path = "/app/main")
public class WebViewActivity extends BaseMvpTakePhotoActivity<WebViewContract.View, WebViewPresenter> implements View.OnClickListener, OnLocationListener, ActionSheet.ActionSheetListener, WebViewContract.View {
    /**
     * Package-private, like noConectLayout and mFailingUrl, so ActivityWebViewClient can toggle
     * views and record failures.
     */
    BridgeWebView mWebView;
    /**
     * Created with this activity at field initialisation; onActivityResult fills and then clears
     * its pending file callbacks.
     */
    private OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
    String mFailingUrl = "";
    /**
     * Time of the last back press that reached the exit check. Starting at 0 makes the first such
     * press always show the hint rather than exit.
     */
    private long mLastClickBackTime = 0;
    private FileChooseUtil mFileChooseUtil;
    private String mSessionId;
    private ImageView mTempIv;
    private CustomHelper customHelper;
    @BindView(R.id.no_conect_layout)
    LinearLayout noConectLayout;
    private boolean mIsClose;
    private AlertDialog dialog;
    /**
     * Reply function saved by the AppCityPosition handler. showChangeCityDialog answers through
     * it, so that handler must have run before the dialog is shown.
     */
    CallBackFunction locationCallback;

    @Override
    public void initVariable() {
        customHelper = new CustomHelper();
        initShare();
    }

    @Override
    public void initView() {
        findViewById(R.id.refresh_tv).setOnClickListener(this);
        mWebView = (BridgeWebView) findViewById(R.id.event_wv);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes of application cache, stored in the app's cache
        // directory set below.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        String databasePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setDefaultHandler(new DefaultHandler());
        // Exposes a JavaScriptInterface object to page script under the global name cydavio,
        // alongside the bridge handlers registered in initJS.
        mWebView.addJavascriptInterface(new JavaScriptInterface("zjnzhyq", "Velbevio-witpark"), "cydavio");
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The presenter builds the new user agent from the WebView's default string, and every
        // later request from this WebView sends it.
        String userAgentString = getPresenter().getUserAgentString(userAgent);
        mWebView.getSettings().setUserAgentString(userAgentString);
        // API 19 and above use a hardware layer (both upper branches do the same), and older
        // versions use a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//显示加速需要
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        // Passes this activity so the client can drive the loading dialog, the offline layout and
        // mFailingUrl.
        mWebView.setWebViewClient(new ActivityWebViewClient(this, mWebView));
        // Returns true for every long press, so the WebView's default long-press handling never
        // runs. Only image hits open the save sheet, and the hit result travels into
        // SaveImageActionSheetListener so getExtra() can supply the image address.
        mWebView.setOnLongClickListener((v) -> {
            WebView webView = (WebView) v;
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                //show actionSheet,set click callback
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setCancelableOnTouchOutside(true).setOtherButtonTitles("保存图片").setListener(new SaveImageActionSheetListener(this, result)).show();

            }
            return true;
        });
        mTempIv = (ImageView) findViewById(R.id.temp_iv);
        //旧版本系统禁止保存密码
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setSavePassword(false);
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Hands the saved state to the TakePhoto helper, which the camera/gallery sheet and
        // takeSuccess rely on later.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Permissions are requested first; location starts only once they are granted.
        requestLoc();
        //获取站点并加载
        getPresenter().getSiteThenLoad();
        getPresenter().saveImage();
        // Created before the bridge handlers are registered.
        mFileChooseUtil = new FileChooseUtil(this);
        //初始化JS
        initJS();
        getPresenter().setNewCityCode();
    }

    private void initJS() {
        //获取用户地址信息
        mWebView.registerHandler("AppCityPosition", (data, function) -> {
            locationCallback = function;
            getPresenter().handleLocation(data, function);
        });

        //切换城市
        mWebView.registerHandler("AppChangeCity", (data, function) -> {
            getPresenter().handleAppChangeCity(data, function);
        });

        //加载logo
        mWebView.registerHandler("AppStartLogo", (data, function) -> {
            getPresenter().handleStartLogo(data, function);
        });

        //打开相册和相机
        mWebView.registerHandler("AppGetPicturesGallery", (data, function) -> {
            getPresenter().handleGetPictureGallery(data, function);
        });

        //退出登录
        mWebView.registerHandler("appLogout", (data, function) -> {
            getPresenter().handleAppLogout(data, function);
        });


        //获取Token
        mWebView.registerHandler("appGetToken", (data, function) -> {
            getPresenter().handleGetAppToken(data, function);
        });


        //退出登录刪除所有缓存
        mWebView.registerHandler("appLogoutDeleteData", (data, function) -> {
            getPresenter().handleLogoutDeleteData(data, function);
        });

        //实名认证返回用户地址
        mWebView.registerHandler("appGetUserSite", (data, function) -> {
            getPresenter().handleGetUserSite(data, function);
        });

        //跳转到AppStore
        mWebView.registerHandler("appSkipToAppStore", (data, function) -> {
            // The reply function is not passed on, so the page never gets a reply from this
            // handler.
            getPresenter().handleAppSkipToAppStore(data);
        });

        //主动crash
        mWebView.registerHandler("appMakeCrash", (data, function) -> {
            getPresenter().handleAppMakeCrash(data, function);
        });

        //切换站点
        mWebView.registerHandler("appSiteSwitch", (data, function) -> {
            getPresenter().handleSwitchSite(data, function);
        });

        //web用户设置跳转原生
        mWebView.registerHandler("MS_UserSetting", (data, function) -> {
            getPresenter().handleToSettingActivity(data, function);
        });


        //目标跳转
        mWebView.registerHandler("appTarget", (data, function) -> {
            getPresenter().handleTargetToNextActivity(data, function);
        });


        //扫描二维码
        mWebView.registerHandler("appQRCodeScan", (data, function) -> {
            // Handled without the presenter: it opens CaptureActivity with NextWVActivity under
            // extra:jump_class and sends no reply to the page.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("extra:jump_class", NextWVActivity.class);
            ActivityUtils.startActivity(intent);
        });


        //appShare
        mWebView.registerHandler("appShare", (data, function) -> {
            getPresenter().handleAppShare(data, function);
        });

        //友邻宝 调用识别身份证
        mWebView.registerHandler("AppScanIdCardYqb", (data, function) -> {
            getPresenter().handleAppScanIdCard(data, function);
        });

        //友邻宝 上传头像/拍照/相册
        mWebView.registerHandler("AppChangHeadImgYqb", (data, function) -> {
            getPresenter().handleAppChangeHeadImgYqb(data, function);
        });
    }

    @Override
    public Resources getResources() {
        //屏蔽安卓系统字体大小的改变
        Resources resources = super.getResources();
        // Runs on every resource lookup. Forcing fontScale to 1 on a fresh Configuration keeps
        // text at default size whatever the system font setting is.
        Configuration configuration = new Configuration();
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }


    @Override
    public int getLayoutId() {
        return R.layout.web_view_activity;
    }

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indexes follow the button order in showActionSheet: 0 is the camera and 1 is the
        // gallery.
        switch (index) {
            case 0://拍照
                // The camera needs both camera and storage permission. A denial does nothing, and
                // the chosen photo arrives later in takeSuccess.
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            customHelper.TakePhoto(getTakePhoto(), 0, false);
                        })
                        .onDenied(permissions -> {
                        })
                        .start();
                break;
            case 1://相册选择
                // The gallery needs only storage permission.
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(permissions -> {
                            customHelper.TakePhoto(getTakePhoto(), 1, false);
                        })
                        .onDenied(permissions -> {
                        })
                        .start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    //申请权限
    public void requestLoc() {
        // All three permissions are asked together and there is no denial handler, so a refusal
        // leaves location tracking unstarted.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.ACCESS_FINE_LOCATION)
                .onGranted(permissions -> {
                    //开始定位
                    App.getInstance().startLocation();
                }).start();
    }

    @Override
    public void showChangeCityDialog(String successCallback, String cityName) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_change_city, null);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.content_tv);
        // The line breaks put the city name on a line of its own between the question parts.
        tvContent.setText("系统定位您现在\n" + cityName + "\n是否切换？");

        final Dialog dialog = DialogUtil.createCustomDialog(this, dialogView);
        //点击确定
        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // Confirm replies to the page with the success payload, then clears the stored city
            // codes.
            locationCallback.onCallBack(successCallback);
            //清除设置为空
            DaoSharedPreferences.getInstance().setCityCodes(null);
            dialog.dismiss();
        });
        //点击取消
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            // Cancel replies with the presenter's error payload and leaves the stored city codes
            // unchanged.
            locationCallback.onCallBack(getPresenter().getErrorCallback());
            dialog.dismiss();
        });
        dialog.show();

    }

    @Override
    public void setIvImg(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, mTempIv);
    }

    @Override
    public void callAppGetTokenJs(String jsonStr) {
        // Calls the page's appGetToken handler, and the page's response goes back to the
        // presenter.
        mWebView.callHandler("appGetToken", jsonStr, response -> getPresenter().handleAppGetToken(response));
    }

    @Override
    public void setLocationListener(String jsonStr) {
        // jsonStr is ignored; registering this activity means onLocation receives city codes from
        // App.
        App.getInstance().setLocationListener(this);
    }

    @Override
    public void callWebViewSkip(String data) {
        // Both this method and callAppSkipPage call the page's appSkipPage handler. This one
        // clears the LASTLOOK preferences once the page responds.
        mWebView.callHandler("appSkipPage", data, response -> {
            SPUtils.getInstance("LASTLOOK").clear();
        });
    }

    @Override
    public void callAppSkipPage(String data) {
        // Shows the page's response as a toast.
        mWebView.callHandler("appSkipPage", data, value -> ToastUtil.show(this, value));
    }

    @Override
    public void setIvTemp(String url) {
        ImageLoader.getInstance().displayImage(url, mTempIv);
    }

    @Override
    public void loadUrl(String url) {
        // The cookie is set before loadUrl so the first request already carries the token.
        setCookie(mWebView);
        mWebView.loadUrl(url);
    }

    private void setCookie(WebView webView) {
        if (App.getInstance().isLogined()) {
            // Builds the cookie from the token in the LOOK preferences. For example, a token abc
            // gives appToken=abc, which is set for AppConfig.IP_PORT.
            mSessionId = "appToken=" + SPUtils.getInstance("LOOK").getString("appToken");
            // Before Lollipop the CookieSyncManager must be created and synced; later versions
            // persist the cookie with flush().
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(webView.getContext());
                CookieManager cookieManager = CookieManager.getInstance();// 获取对象
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(AppConfig.IP_PORT, mSessionId);// 指定要设置cookie的url
                CookieSyncManager.getInstance().sync();// 同步cookie
            } else {
                CookieManager cookieManager = CookieManager.getInstance();// 获取对象
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(AppConfig.IP_PORT, mSessionId);// 指定要设置cookie的url
                cookieManager.flush();// 同步cookie
            }
        } else {
            // When logged out, clearCache(false) clears only the in-memory cache and leaves
            // existing cookies alone.
            webView.clearCache(false);
        }
    }

    @Override
    public void onLocation(String cityCode) {
        getPresenter().callBackLocation(cityCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back walks the WebView history first and uses the exit check only when there is no
            // history or mIsClose is set.
            if (mWebView.canGoBack() && !mIsClose) {
                mWebView.goBack();
            } else {
                long curClickTime = System.currentTimeMillis();
                // Two presses inside 2000 ms exit. With presses at 10000 and 11500 ms, the second
                // exits; with presses at 10000 and 13000 ms, the second only shows the hint again.
                if ((curClickTime - mLastClickBackTime) < 2000) {
                    App.getInstance().exitApplication();
                } else {
                    ToastUtil.show(this, "再按一次退出应用");
                }
                mLastClickBackTime = curClickTime;
            }
            // The back key is always consumed here, so the default finish never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //清除缓存
        if (mWebView != null) {
            // clearCache(true) also removes disk files. The WebView is then taken out of its
            // parent before destroy() so it is detached when destroyed.
            mWebView.clearCache(true);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Same history rule as the hardware back key, but with no history this finishes
                // with RESULT_OK instead of exiting the app.
                if (mWebView.canGoBack() && !mIsClose) {
                    mWebView.goBack();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.refresh_tv:
                // Reloading fires onPageStarted, which hides the offline layout again if a network
                // is available; if the load fails, onReceivedError keeps it showing.
                mWebView.reload();
                noConectLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
                break;
            default:
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void takePhoto() {
        TakePhotoDialog takePhotoDialog = new TakePhotoDialog(this);
        takePhotoDialog.showDialog(mFileChooseUtil, false, "");
    }

    /**
     * 处理跳转页面返回的结果及文件选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 13 and 1234 are handled only for RESULT_OK; other results are ignored apart from
        // the file picker below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 13 is the request code that goToNextActivity uses.
                case 13:
                    getPresenter().handlePayCode(data);
                    break;
                case 1234:
                    // A missing extra gives -1, so any value other than 0 is treated as an image
                    // result whose data sits in extra:img_64.
                    int photoType = data.getIntExtra(ExtraConstants.HANDLE_TYPE, -1);
                    if (photoType == 0) {//faceAuth
                        //开始认证流程
                        getPresenter().getFaceAuthUrlThenLoad();
                    } else {
                        SaveImgEven saveImgEven = data.getParcelableExtra("extra:img_64");
                        getPresenter().saveHandleImg(saveImgEven);
                    }
                    break;
                default:
                    break;
            }
        }

        // The file picker is answered whatever the result code. A cancel or missing data sends
        // null, which ends the page's pending file request.
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            // The single-Uri callback and the Uri-array callback are each answered if present, in
            // the form each expects.
            if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                if (result != null) {
                    // The picked content Uri is turned into a file path and then into a file Uri.
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared so the next chooser starts with no stale callback.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    @Override
    public void registerBroadcast() {
        // Each call registers a new receiver for download-complete and notification-click
        // broadcasts.
        DownloadReceiver receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(receiver, intentFilter);
    }


    /**
     * 获取相册图片的回调通知。
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // The base class runs first, then the presenter receives the captured or picked image.
        getPresenter().handlePictureTakeSuccess(result);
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
    protected void onResume() {
        super.onResume();
        // Page tracking starts under TAG here and ends in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @NonNull
    @Override
    public WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }

    @Override
    public void showActionSheet() {
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void goToNextActivity(Intent intent) {
        // Request code 13 routes the result to handlePayCode in onActivityResult.
        startActivityForResult(intent, 13);
    }

    @Override
    public void goToFaceAuthView(String data) {
        // The page's response is only logged.
        mWebView.callHandler("AppJumpFaceAuthYqb", data, response -> Logger.d(response));
    }

    @Override
    public void showLoadingDialog() {
        // Each call builds a new dialog and replaces the field, so dissmissLoadingDialog acts on
        // the latest one only.
        dialog = new AlertDialog.Builder(this).setView(R.layout.common_loading_view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With a transparent background, no dim or blur and full width, only the loading view
        // shows over the page.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();

    }

    @Override
    public void dissmissLoadingDialog() {
        // The field stays null until showLoadingDialog first runs, which lets the WebView client
        // dismiss safely before any dialog exists.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void openShare() {
        AppShare appShare = new AppShare();
        // Parses the JSON stored under shareContent in the default preferences into Share and
        // takes its shareContent field as the payload.
        appShare.share = GsonUtil.parse(SPUtils.getInstance().getString("shareContent"), Share.class).shareContent;
        // Calls the subscriber directly, the same path an EventBus post would take.
        eventAppShare(appShare);
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * 打开分享
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventAppShare(AppShare appShare) {
        // Runs on the main thread, both for AppShare events posted through EventBus and for the
        // direct call from openShare.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize(); // 关闭sso授权
        // Completion, error and cancel all show the same toast.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showShort("操作完成");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showShort("操作完成");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.showShort("操作完成");
            }
        });

        // title标题
        oks.setTitle(appShare.share.title);
        // titleUrl跳转链接
        oks.setTitleUrl(appShare.share.url);
        // text是分享文本
        oks.setText(appShare.share.content);
        // imageUrl是图片的网络路径
        oks.setImageUrl(appShare.share.imgUrl);
        // url分享链接
        oks.setUrl(appShare.share.url);
        // 启动分享GUI
        oks.show(this);


    }

    private void initShare() {

    }

}
