/*
 * Lets JavaScript in a WebView trigger native actions and read app details. Scripts call
 * startFunction with a command code and a JSON payload, and it picks a branch by code to share,
 * scan a QR code, open a page or check for updates. Each branch works on whichever activity
 * ActivityUtils reports on top, so a foreground activity must exist when scripts call in. The
 * projectName and appType given to the constructor are only read back to scripts, never changed.
 */
package com.ixnetec.witpark.features.main;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.LogUtil;
import com.velbevio.commonbusiness.common.bean.Share;
import com.velbevio.commonbusiness.common.bean.TitleBean;
import com.velbevio.commonbusiness.common.bean.Version;
import com.velbevio.commonbusiness.common.db.DaoSharedPreferences;
import com.velbevio.commonbusiness.common.event.AppShare;
import com.velbevio.commonbusiness.common.utils.GsonUtil;
import com.velbevio.commonbusiness.common.utils.VelbevioUpdateManager;
import com.velbevio.commonbusiness.feautre.other.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JavaScriptInterface {

    String projectName;
    String appType;

    public JavaScriptInterface(String projectName, String appType) {
        this.projectName = projectName;
        this.appType = appType;
    }

    // 定义JS需要调用的方法
    // 被JS调用的方法必须加入@JavascriptInterface注解
    @JavascriptInterface
    public void startFunction(String code, String extend) {
        // Codes other than the four matched below fall through with no action.
        LogUtil.info(WebViewActivity.class, "WebViewActivity startFunction==code:" + code + "  extend:" + extend);
        if (code.equals("app_share")) {//分享
            if (!TextUtils.isEmpty(extend)) {
                // The raw share JSON is saved under "shareContent" before posting, and the
                // AppShare event carries both the raw text and the parsed ShareContent; an empty
                // or null extend skips sharing entirely.
                SPUtils.getInstance().put("shareContent", extend);
                AppShare appShare = new AppShare();
                appShare.extend = extend;
                appShare.share = GsonUtil.parse(extend, Share.ShareContent.class);
                EventBus.getDefault().post(appShare);
            }
        } else if (code.equals("app_scan")) {//二维码扫描
            // Scanning opens only once camera and storage are both granted; otherwise a toast
            // explains why. CaptureActivity receives NextWVActivity as the class to open after a
            // scan.
            AndPermission.with(ActivityUtils.getTopActivity())
                    .runtime()
                    .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {

                        Intent intent = new Intent(ActivityUtils.getTopActivity(), CaptureActivity.class);
                        intent.putExtra("extra:jump_class", NextWVActivity.class);
                        ActivityUtils.startActivity(intent);
                    })
                    .onDenied(permissions -> {
                        ToastUtils.showShort("摄像头或文件读写权限未开,无法打开摄像头");

                    })
                    .start();
        } else if (code.equals("app_target")) {
            // The intent is built before the permission request so the granted callback can start
            // it; the parsed TitleBean travels as "extra:title_item".
            TitleBean bean = GsonUtil.parse(extend, TitleBean.class);
            final Intent intent = new Intent(ActivityUtils.getTopActivity(), NextWVActivity.class);
            intent.putExtra("extra:title_item", bean);

            AndPermission.with(ActivityUtils.getTopActivity())
                    .runtime()
                    .permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        // Request code 13 sends the result back to the top activity's
                        // onActivityResult; with no onDenied handler, a refused storage permission
                        // silently does nothing.
                        ActivityUtils.getTopActivity().startActivityForResult(intent, 13);
                    })
                    .start();

        } else if (code.equals("app_update")) {//app更新

            Version version = GsonUtil.parse(extend, Version.class);
            // The version is stored before the check, and the reminder dialog appears only when
            // checkNeedUpdate returns true.
            DaoSharedPreferences.getInstance().setVersion(version);
            VelbevioUpdateManager updateManager = new VelbevioUpdateManager(ActivityUtils.getTopActivity(), version);
            if (updateManager.checkNeedUpdate()) {
                updateManager.showRemindDialog(false);
            }
        }
    }

    @JavascriptInterface
    public String appSetInfoFunc() {
        // Any exception while building the JSON is caught, and the script then receives null.
        try {
            String version = AppUtils.getAppVersionName();
            int versionCode = AppUtils.getAppVersionCode();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", version);
            jsonObject.put("versionCode", versionCode);
            // The script gets a JSON string with version, versionCode, system set to "Android",
            // and appTypeName taken from projectName.
            jsonObject.put("system", "Android");
            jsonObject.put("appTypeName", projectName);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @JavascriptInterface
    public String appType() {
        return appType;
    }
}
